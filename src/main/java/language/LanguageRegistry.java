package language;

/**
 * The registry of VGR language codes that VgrApp hands out as its language manager. Nothing in the
 * build looks a language up in it yet, so it holds no entries.
 */
public class LanguageRegistry {
}
