package screenconfig

/** The main screen's preferences, handed to the UI with its actions. */
class ScreenPreferences
