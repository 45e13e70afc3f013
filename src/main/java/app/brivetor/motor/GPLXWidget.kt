/*
 * Drives a home-screen widget that shows one question with its answers, with the correct one in
 * green. onUpdate fills every widget id with a fixed sample question through updateAppWidget. Both
 * that path and the tap path attach the same broadcast PendingIntent to the question text, its
 * number and its image. A tap sends ACTION_SIMPLEAPPWIDGET back to this provider. onReceive then
 * loads the question.json asset into DataSingleton if the list is still empty, picks a random
 * question and replaces the views of all widgets of this provider. The question list lives in
 * DataSingleton, so it is shared with other code in the same process.
 */
package app.brivetor.motor

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.RemoteViews
import androidx.core.graphics.drawable.toBitmap
import com.google.gson.Gson
import java.io.InputStream

/**
 * Used both to build the tap intent and to match it in onReceive, so the two uses must stay equal.
 */
const val ACTION_SIMPLEAPPWIDGET = "ACTION_BROADCASTWIDGETSAMPLE"

/**
 * Implementation of App Widget functionality.
 */
class GPLXWidget : AppWidgetProvider() {

    /**
     * Every widget id gets the same sample content; random questions appear only after the first
     * tap.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        // The superclass still dispatches standard widget broadcasts, such as updates to onUpdate,
        // before the custom action is checked.
        super.onReceive(context, intent)
        if (ACTION_SIMPLEAPPWIDGET == intent?.action) {
            // Parses the asset only when the shared list is empty, then lets
            // DataSingleton.initialQuestion build fullQuestions from originalQuestion.
            // fullQuestions must be non-empty afterwards, because random() on an empty list
            // throws.
            if (DataSingleton.fullQuestions.isEmpty()) {
                val json: String? =
                    context?.assets?.open("question.json")?.bufferedReader().use { it?.readText() }
                val gson = Gson()
                DataSingleton.originalQuestion = gson.fromJson(json, Array<Question>::class.java).toMutableList()
                DataSingleton.initialQuestion()
            }
            // Initializing the views
            val questionInfo = DataSingleton.fullQuestions.random()
            Log.v("Widget",questionInfo.text)
            // Built from scratch for each tap, so every field the widget shows is set explicitly
            // below.
            val views = RemoteViews(
                context?.packageName,
                R.layout.gplx_widget
            )
            views.setTextViewText(R.id.textWidgetOrder, "Câu hỏi ${questionInfo.no}")
            views.setTextViewText(R.id.textWidgetQuestion, questionInfo.text)
            // An empty image path means the question has no picture, so the image view gets a null
            // bitmap.
            if(questionInfo.image != ""){
                try {
                    // The image path is an asset path; a missing or unreadable file lands in the
                    // catch, which clears the image instead of failing the whole update.
                    val stream: InputStream? = context?.assets?.open(questionInfo.image)
                    val d = stream?.use { Drawable.createFromStream(it, null) }
                    views.setImageViewBitmap(R.id.imageWidgetQuestion, d?.toBitmap())
                }
                catch (_:Exception){
                    views.setImageViewBitmap(R.id.imageWidgetQuestion, null)
                }

            }
            else{
                views.setImageViewBitmap(R.id.imageWidgetQuestion, null)
            }
            // All four answer slots are first reset to gray with empty text, so a question with
            // fewer than four answers leaves the unused slots blank.
            views.setTextColor(R.id.textWidgetAnswer1, Color.GRAY)
            views.setTextColor(R.id.textWidgetAnswer2, Color.GRAY)
            views.setTextColor(R.id.textWidgetAnswer3, Color.GRAY)
            views.setTextColor(R.id.textWidgetAnswer4, Color.GRAY)
            views.setTextViewText(R.id.textWidgetAnswer1, "")
            views.setTextViewText(R.id.textWidgetAnswer2, "")
            views.setTextViewText(R.id.textWidgetAnswer3, "")
            views.setTextViewText(R.id.textWidgetAnswer4, "")
            // Only the first four answers have slots, and any answer at index 4 or higher is
            // skipped. For example, with three answers where the second is correct, slot 2 turns
            // green and slot 4 stays empty and gray.
            for ((index, answer) in questionInfo.answers.withIndex()) {
                val answerText = "${(index + 1)}. ${answer.text}"
                if(index == 0) views.setTextViewText(R.id.textWidgetAnswer1, answerText)
                if(index == 1) views.setTextViewText(R.id.textWidgetAnswer2, answerText)
                if(index == 2) views.setTextViewText(R.id.textWidgetAnswer3, answerText)
                if(index == 3) views.setTextViewText(R.id.textWidgetAnswer4, answerText)
                if (answer.correct) {
                    if(index == 0) views.setTextColor(R.id.textWidgetAnswer1, Color.parseColor("#2b9d5a"))
                    if(index == 1) views.setTextColor(R.id.textWidgetAnswer2, Color.parseColor("#2b9d5a"))
                    if(index == 2) views.setTextColor(R.id.textWidgetAnswer3, Color.parseColor("#2b9d5a"))
                    if(index == 3) views.setTextColor(R.id.textWidgetAnswer4, Color.parseColor("#2b9d5a"))
                }
            }
            // The update replaces the whole widget, so the new views carry the tap intent again.
            val pendingIntent = PendingIntent.getBroadcast(context, 0, Intent(context, GPLXWidget::class.java).setAction(ACTION_SIMPLEAPPWIDGET), PendingIntent.FLAG_UPDATE_CURRENT)
            // Only the question text, its number and the image react to taps; the answer lines
            // carry no intent.
            views.setOnClickPendingIntent(R.id.textWidgetQuestion, pendingIntent)
            views.setOnClickPendingIntent(R.id.textWidgetOrder, pendingIntent)
            views.setOnClickPendingIntent(R.id.imageWidgetQuestion, pendingIntent)
            // Instruct the widget manager to update the widget
            val thisWidget = context?.let { ComponentName(it, GPLXWidget::class.java) }
            val appWidgetManager = AppWidgetManager.getInstance(context)
            appWidgetManager.updateAppWidget(thisWidget, views)
        }
    }

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }
}

/**
 * Fills one widget id with a fixed sample question whose second answer is marked correct, and
 * attaches the tap intent that onReceive handles.
 */
fun updateAppWidget(
    context: Context, appWidgetManager: AppWidgetManager,
    appWidgetId: Int
) {
    // Construct the RemoteViews object
    val views = RemoteViews(context.packageName, R.layout.gplx_widget)
    views.setTextViewText(R.id.textWidgetOrder, "Câu hỏi 1")
    views.setTextViewText(R.id.textWidgetQuestion, "Phần của đường bộ được sử dụng cho các phương tiện giao thông qua lại là gì?")
    views.setTextColor(R.id.textWidgetAnswer1, Color.GRAY)
    views.setTextColor(R.id.textWidgetAnswer2, Color.parseColor("#2b9d5a"))
    views.setTextColor(R.id.textWidgetAnswer3, Color.GRAY)
    views.setTextColor(R.id.textWidgetAnswer4, Color.GRAY)
    views.setTextViewText(R.id.textWidgetAnswer1, "1. Phần mặt đường và lề đường.")
    views.setTextViewText(R.id.textWidgetAnswer2, "2. Phần đường xe chạy.")
    views.setTextViewText(R.id.textWidgetAnswer3, "3. Phần đường xe cơ giới.")
    views.setTextViewText(R.id.textWidgetAnswer4, "")
    views.setImageViewBitmap(R.id.imageWidgetQuestion, null)

    // Tapping the question shows a new random question
    val intent = Intent(context, GPLXWidget::class.java)
    intent.action = ACTION_SIMPLEAPPWIDGET
    // Request code 0 with FLAG_UPDATE_CURRENT matches the PendingIntent built in onReceive, so
    // repeated updates reuse one PendingIntent instead of creating new ones.
    val pendingIntent =
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    views.setOnClickPendingIntent(R.id.textWidgetQuestion, pendingIntent)
    views.setOnClickPendingIntent(R.id.textWidgetOrder, pendingIntent)
    views.setOnClickPendingIntent(R.id.imageWidgetQuestion, pendingIntent)
    // Updates only this id, whereas onReceive updates every instance at once.
    appWidgetManager.updateAppWidget(appWidgetId, views)
}
