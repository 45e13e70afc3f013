/*
 * Keeps app-wide quiz state in one process-wide object: license definitions parsed from embedded
 * JSON, the chosen license, the question, sign, violation and exam lists, and the answers of the
 * last finished exam. Screens read and write these fields directly. Callers set originalQuestion
 * and originalExams and pick a license before calling initialQuestion. initialQuestion then
 * derives fullExams, fullQuestions and the per-topic counts in fullTopics from those inputs. The
 * exam result screen reads savedAnswers, savedCorrectAnswers, savedQuestionNos and examResult to
 * draw the outcome.
 */
package app.brivetor.motor

import android.graphics.Color
import android.view.Menu
import com.google.gson.Gson

object DataSingleton {
    /**
     * Each entry gives a license code, display text, a timer value, a pass count and, for each
     * question topic 1 to 7, how many questions to draw. For A1 the draws sum to 11+0+0+2+0+8+4 =
     * 25 with pass 21. The result screen shows pass as the number of correct answers required.
     */
    private const val licenseJson = """
    [
    {"code":"A1", "display":"Xe môtô 2 bánh có dung tích xi-lanh từ 50cc đến dưới 175cc", "timer":900, "pass":21, "randQuestions":[{"topicCode":1, "num":11},{"topicCode":2, "num":0},{"topicCode":3, "num":0},{"topicCode":4, "num":2},{"topicCode":5, "num":0},{"topicCode":6, "num":8},{"topicCode":7, "num":4}]},
    {"code":"A2", "display":"Xe môtô 2 bánh có dung tích xi-lanh từ 175cc trở lên", "timer":900, "pass":23, "randQuestions":[{"topicCode":1, "num":8},{"topicCode":2, "num":0},{"topicCode":3, "num":1},{"topicCode":4, "num":1},{"topicCode":5, "num":1},{"topicCode":6, "num":10},{"topicCode":7, "num":4}]},
    {"code":"A3", "display":"Xe môtô 3 bánh", "timer":900, "pass":23, "randQuestions":[{"topicCode":1, "num":9},{"topicCode":2, "num":0},{"topicCode":3, "num":1},{"topicCode":4, "num":1},{"topicCode":5, "num":0},{"topicCode":6, "num":9},{"topicCode":7, "num":5}]},
    {"code":"A4", "display":"Xe máy kéo có tải trọng đến 1.000 kg", "timer":900, "pass":24, "randQuestions":[{"topicCode":1, "num":8},{"topicCode":2, "num":0},{"topicCode":3, "num":1},{"topicCode":4, "num":1},{"topicCode":5, "num":0},{"topicCode":6, "num":9},{"topicCode":7, "num":6}]},

    {"code":"B1", "display":"Không hành nghề lái xe, xe đến 9 chỗ ngồi, xe trọng tải dưới 3.500 kg", "timer":1020, "pass":26, "randQuestions":[{"topicCode":1, "num":9},{"topicCode":2, "num":0},{"topicCode":3, "num":1},{"topicCode":4, "num":3},{"topicCode":5, "num":1},{"topicCode":6, "num":9},{"topicCode":7, "num":7}]},
    {"code":"B2", "display":"Hành nghề lái xe, xe đến 9 chỗ ngồi, xe trọng tải dưới 3.500 kg", "timer":1200, "pass":32, "randQuestions":[{"topicCode":1, "num":10},{"topicCode":2, "num":1},{"topicCode":3, "num":1},{"topicCode":4, "num":3},{"topicCode":5, "num":2},{"topicCode":6, "num":10},{"topicCode":7, "num":8}]},

    {"code":"C", "display":"Xe đến 9 chỗ ngồi, xe trọng tải trên 3.500 kg", "timer":1320, "pass":37, "randQuestions":[{"topicCode":1, "num":12},{"topicCode":2, "num":2},{"topicCode":3, "num":4},{"topicCode":4, "num":2},{"topicCode":5, "num":3},{"topicCode":6, "num":12},{"topicCode":7, "num":7}]},

    {"code":"D", "display":"Xe từ 10 đến 30 chỗ ngồi", "timer":1500, "pass":42, "randQuestions":[{"topicCode":1, "num":12},{"topicCode":2, "num":2},{"topicCode":3, "num":2},{"topicCode":4, "num":4},{"topicCode":5, "num":2},{"topicCode":6, "num":12},{"topicCode":7, "num":7}]},
    {"code":"E", "display":"Xe trên 30 chỗ ngồi", "timer":1500, "pass":42, "randQuestions":[{"topicCode":1, "num":12},{"topicCode":2, "num":2},{"topicCode":3, "num":2},{"topicCode":4, "num":4},{"topicCode":5, "num":2},{"topicCode":6, "num":12},{"topicCode":7, "num":7}]},
    {"code":"F", "display":"Các loại xe rơ moóc có trọng tải trên 750 kg, sơ mi rơ moóc, ô tô khách nối toa", "timer":1500, "pass":42, "randQuestions":[{"topicCode":1, "num":12},{"topicCode":2, "num":2},{"topicCode":3, "num":2},{"topicCode":4, "num":4},{"topicCode":5, "num":2},{"topicCode":6, "num":12},{"topicCode":7, "num":7}]}
    ]
    """

    val googleAdBannerId = "ca-app-pub-0000000000000000/0000000000"
    val googleAdInterstitialId = "ca-app-pub-0000000000000000/1111111111"

    /**
     * The exam result screen uses this to hide the submit action, so every use goes through a
     * null-safe call.
     */
    var menu: Menu? = null
    /**
     * The three saved arrays are read in parallel by position on the result screen, and each
     * starts as a single -1 entry.
     */
    var savedAnswers = IntArray(1) { -1 }
    /**
     * For each position, -1 draws the unanswered icon, 0 the wrong icon and 1 the correct icon on
     * the result screen.
     */
    var savedCorrectAnswers = IntArray(1) { -1 }
    /**
     * Holds Question.index values, which the result screen looks up in fullQuestions with first;
     * first throws if no question matches.
     */
    var savedQuestionNos = IntArray(1) { -1 }

    val fullSignTypes = listOf(
        SignType("P", "Biển báo cấm", "Biển báo có dạng tròn viền đỏ, nền màu trắng, trên nền có hình vẽ màu đen đặc trưng cho điều cấm hoặc hạn chế sự đi lại"),
        SignType("W", "Biển báo nguy hiểm", "Biển báo có dạng hình tam giác đều, viền đỏ, nền màu vàng, trên có hình vẽ màu đen mô tả sự việc báo hiệu nhằm báo cho người sử dụng đường biết trước tính chất các sự nguy hiểm trên đường để có biện pháp phòng ngừa, xử trí"),
        SignType("I", "Biển chỉ dẫn", "Biển báo có dạng hình vuông hoặc hình chữ nhật, nền xanh, hình vẽ màu trắng. Biển chỉ dẫn để chỉ dẫn hướng đi hoặc các điều cần biết nhằm thông báo cho những người sử dụng đường biết những định hướng cần thiết hoặc những điều có ích khác, đồng thời có tác dụng giúp cho việc điều khiển và hướng dẫn giao thông trên đường được thuận lợi, đảm bảo an toàn chuyển động"),
        SignType("R", "Biển hiệu lệnh", "Biển báo có dạng hình tròn, nền xanh với hình vẽ màu trắng. Chúng đưa ra những hiệu lệnh mà người đi đường phải thực hiện"),
        SignType("S", "Biển báo phụ", "Biển báo có dạng hình vuông hoặc hình chữ nhật, viền đen, nền trắng, hình vẽ màu đen, thường nằm dưới các biển chính để bổ sung làm rõ ý nghĩa các biển chính")
    )
    val fullLawTopics = listOf(
        Topic(1, "Hiệu lệnh, chỉ dẫn", ""),
        Topic(2, "Chuyển hướng, nhường đường", ""),
        Topic(3, "Dừng xe, đỗ xe", ""),
        Topic(4, "Thiết bị ưu tiên, còi", ""),
        Topic(5, "Tốc độ, khoảng cách an toàn", ""),
        Topic(6, "Vận chuyển người, hàng hóa", ""),
        Topic(7, "Trang thiết bị phương tiện", ""),
        Topic(8, "Đường cấm, đường một chiều", ""),
        Topic(9, "Nồng độ cồn, chất kích thích", ""),
        Topic(10, "Giấy tờ xe", ""),
        Topic(11, "Khác", ""))
    /**
     * Gson maps each JSON object onto a License by field name, and the list is built once when the
     * object is first accessed.
     */
    val fullLicenses: MutableList<License> = Gson().fromJson(licenseJson, Array<License>::class.java).toMutableList()
    /**
     * Defaults to the A1 entry; first throws if no entry has that code.
     */
    var license: License = fullLicenses.first { it.code == "A1" }
    /**
     * Unfiltered question list, which initialQuestion narrows into fullQuestions for the current
     * license.
     */
    var originalQuestion = listOf<Question>()
    var fullQuestions = listOf<Question>()
    var fullSign = listOf<Sign>()
    var fullViolations = listOf<Violation>()
    /**
     * Unfiltered exam list, which initialQuestion narrows into fullExams for the current license.
     */
    var originalExams = listOf<Exam>()
    var fullExams = listOf<Exam>()
    var wrongIndexes = ArrayList<Int>()
    /**
     * Built when the object initializes, while fullQuestions is still empty, so every count is 0
     * until initialQuestion rebuilds the list. Topic 0 counts all questions and topic 8 counts
     * those with required > 0.
     */
    var fullTopics = listOf(
        Topic(0, "Tất cả câu hỏi", fullQuestions.size.toString()),
        Topic(1, "Khái niệm và quy tắc giao thông", fullQuestions.filter { it.topic == 1}.size.toString()),
        Topic(2, "Nghiệp vụ vận tải", fullQuestions.filter { it.topic == 2}.size.toString()),
        Topic(3, "Văn hoá và đạo đức", fullQuestions.filter { it.topic == 3}.size.toString()),
        Topic(4, "Kỹ thuật lái xe", fullQuestions.filter { it.topic == 4}.size.toString()),
        Topic(5, "Cấu tạo và sữa chữa", fullQuestions.filter { it.topic == 5}.size.toString()),
        Topic(6, "Biển báo và đường bộ", fullQuestions.filter { it.topic == 6}.size.toString()),
        Topic(7, "Sa hình", fullQuestions.filter { it.topic == 7}.size.toString()),
        Topic(8, "Câu liệt", fullQuestions.filter { it.required > 0}.size.toString())
    )
    val paletteColor = listOf(
        Color.parseColor("#ffaa66cc"),
        Color.parseColor("#ffff8800"),
        Color.parseColor("#ff0099cc"),
        Color.parseColor("#ff669900"),
        Color.parseColor("#ffff8800"),
        Color.parseColor("#ffaa66cc"),
        Color.parseColor("#ffff4444"),
        Color.parseColor("#ffcc0000"),
        Color.parseColor("#fff17a0a"),
        Color.parseColor("#03DAC5"),
        Color.parseColor("#ffffbb33"))
    /**
     * Summary text of the last exam. Readers test it for the substrings KHÔNG ĐẠT and ĐẠT, and
     * strip the Kết quả prefix to show the score.
     */
    var examResult = ""
    /**
     * Exam number placed in the SharedPreferences key saved_license_<code>_exam_<examTopic>_result
     * when the result screen stores examResult.
     */
    var examTopic = 99

    /**
     * Must run after license, originalQuestion and originalExams are set, and again whenever the
     * license changes, because every derived list and count depends on them.
     */
    fun initialQuestion() {
        // contains is a substring test: with license A1, licenseCode values A1 and A1A2 both
        // match.
        fullExams = originalExams.filter { it.licenseCode.contains(license.code) }
        // Licenses without a branch below, such as B2, C, D, E and F, keep the whole unfiltered
        // list.
        fullQuestions = originalQuestion
        // A question belongs to A1 when a1 is positive, and that a1 value becomes its number.
        // filter keeps the same Question objects, so the assignment also changes them inside
        // originalQuestion.
        if (license.code == "A1") {
            fullQuestions = originalQuestion.filter { it.a1 > 0 }
            fullQuestions.forEach {
                it.no = it.a1
            }
        }
        // A2, A3 and A4 follow the same filter-and-renumber steps using their own fields.
        if (license.code == "A2") {
            fullQuestions = originalQuestion.filter { it.a2 > 0 }
            fullQuestions.forEach {
                it.no = it.a2
            }
        }
        if (license.code == "A3") {
            fullQuestions = originalQuestion.filter { it.a3 > 0 }
            fullQuestions.forEach {
                it.no = it.a3
            }
        }
        if (license.code == "A4") {
            fullQuestions = originalQuestion.filter { it.a4 > 0 }
            fullQuestions.forEach {
                it.no = it.a4
            }
        }
        if (license.code == "B1") {
            fullQuestions = originalQuestion.filter { it.b1 > 0 }
        }
        // Recomputes the same nine topics against the filtered list. For example, if 200 questions
        // remain and 35 have required > 0, topic 0 shows 200 and topic 8 shows 35.
        fullTopics = listOf(
            Topic(0, "Tất cả câu hỏi", fullQuestions.size.toString()),
            Topic(
                1,
                "Khái niệm và quy tắc giao thông",
                fullQuestions.filter { it.topic == 1 }.size.toString()
            ),
            Topic(2, "Nghiệp vụ vận tải", fullQuestions.filter { it.topic == 2 }.size.toString()),
            Topic(3, "Văn hoá và đạo đức", fullQuestions.filter { it.topic == 3 }.size.toString()),
            Topic(4, "Kỹ thuật lái xe", fullQuestions.filter { it.topic == 4 }.size.toString()),
            Topic(5, "Cấu tạo và sữa chữa", fullQuestions.filter { it.topic == 5 }.size.toString()),
            Topic(6, "Biển báo và đường bộ", fullQuestions.filter { it.topic == 6 }.size.toString()),
            Topic(7, "Sa hình", fullQuestions.filter { it.topic == 7 }.size.toString()),
            Topic(8, "Câu liệt", fullQuestions.filter { it.required > 0 }.size.toString())
        )
    }
}

const val SCROLL_THRESHOLD = 10f  // How much movement will be considered as scrolling
