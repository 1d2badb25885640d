package app.localization

/** Supplies the language that content is fetched in. */
interface ContentLanguageProvider {
    /**
     * Returns the code of the language that content is fetched in.
     */
    fun getContentLanguage(): String
}
