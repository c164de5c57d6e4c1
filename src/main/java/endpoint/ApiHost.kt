package endpoint

/** Where the backend is: its [baseUrl], without a trailing '/'. */
object ApiHost {
    var baseUrl: String = ""
}
