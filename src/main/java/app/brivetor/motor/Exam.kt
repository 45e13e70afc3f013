package app.brivetor.motor

/**
 * ExamFragment turns the exam field into the Topic code and title number.
 */
class Exam(val licenseCode: String, val exam: Int, val questionNo: Int)
