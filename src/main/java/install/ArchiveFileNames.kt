/*
 * Supplies a fixed mapping from two-letter language codes to archive install package JSON file
 * names, as a function object usable wherever a () -> Map producer is expected.
 */
package install

object ArchiveFileNames : () -> Map<String, String> {
    override fun invoke(): Map<String, String> {
        // Builds a new map on each invocation; associate keeps the last pair for any repeated key,
        // and the eight codes listed here are distinct.
        return listOf(
            "en" to "InstallPackage_LifelineArchive_EN_1202022_637783019056722272.json",
            "es" to "InstallPackage_LifelineArchive_ES_1202022_637783021150999443.json",
            "fr" to "InstallPackage_LifelineArchive_FR_1202022_637783019437676601.json",
            "de" to "InstallPackage_LifelineArchive_DE_1202022_637783019739240887.json",
            "ru" to "InstallPackage_LifelineArchive_RU_1202022_637783020890157290.json",
            "pt" to "InstallPackage_LifelineArchive_PT_1202022_637783020609775802.json",
            "no" to "InstallPackage_LifelineArchive_NO_1202022_637783020258380609.json",
            "it" to "InstallPackage_LifelineArchive_IT_1202022_637783020012939425.json",
        ).associate { it.first to it.second }
    }
}
