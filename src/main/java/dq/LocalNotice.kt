package dq

/** What a nudge is about; each subject has its own title and text. */
enum class NoticeSubject { ADD_PEOPLE_YOU_TRUST, FINISH_ONBOARDING }

/** A nudge this build knows, named on its alarm by [id]. */
class LocalNotice private constructor(val id: String, val subject: NoticeSubject) {
    companion object {
        val ADD_PEOPLE = LocalNotice("add-people-you-trust", NoticeSubject.ADD_PEOPLE_YOU_TRUST)
        val FINISH_ONBOARDING = LocalNotice("finish-onboarding", NoticeSubject.FINISH_ONBOARDING)
        val ALL = listOf(ADD_PEOPLE, FINISH_ONBOARDING)

        fun find(id: String): LocalNotice? = ALL.firstOrNull { it.id == id }
    }
}
