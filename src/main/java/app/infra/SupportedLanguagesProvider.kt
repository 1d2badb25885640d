/*
 * Returns App.supportedLanguages each time it is invoked as a function.
 */
package app.infra

import org.torvitia.lifeline.App

object SupportedLanguagesProvider :
        () -> Array<String> {
    override operator fun invoke(): Array<String> {
        return App.supportedLanguages
    }
}
