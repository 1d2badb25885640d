/*
 * Turns sermon audio file names into AudioSermonFile records: an optional three-letter uppercase
 * language prefix, a date code, an optional version, a title and an m4a, opus or mp3 extension,
 * with a separate rule for names beginning with cab.
 */
package org.torvitia.generic.audio;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.torvitia.generic.data.audio.AudioSermonFile;

public class AudioFile {
    /**
     * Groups: 1 language prefix, 2 date code such as 65-1127b, 3 version digits after v, 4 title
     * up to the first dot, 5 extension.
     */
    private static Pattern audioFilePattern = Pattern.compile("^([A-Z]{3})?([456]{1}[0-9]{1}-[0-9]{4}[abemsxABEMSX]{0,1})\\s(?:v([0-9]+)\\s)?([^.]+)\\.(m4a|opus|mp3)$");

    public static AudioSermonFile parseAudioFile(File file){
        AudioSermonFile asf = parseAudioFileName(file.getName());
        // The path is set after parsing, so even a name the pattern rejects still yields a record
        // with a path.
        asf.setPath(file.getAbsolutePath());
        return asf;
    }

    public static AudioSermonFile parseAudioFileName(String fileName){
        AudioSermonFile asf = new AudioSermonFile();

        // A null name gives an empty record rather than null.
        if(fileName==null) return asf;

        Matcher matcher = audioFilePattern.matcher(fileName);
        if(matcher.find()){
            // Example: FRN65-1127 v2 Some Title.m4a gives language frn, date code 65-1127, version
            // 2, title Some Title, extension m4a; without a prefix the language is eng.
            asf.setLanguage( (matcher.group(1)==null) ? "eng" : matcher.group(1).toLowerCase());
            asf.setDateCode(matcher.group(2).toLowerCase());
            // The version is taken only when the whole name also contains a space, v, digits and a
            // space; otherwise it defaults to 1.
            if(fileName.matches(".+ v[0-9]+ .+") && matcher.group(3)!=null && matcher.group(3).matches("^[0-9]+$")){
                asf.setVersion(Integer.parseInt(matcher.group(3)));
            } else {
                asf.setVersion(1); // default
            }
            asf.setTitle(matcher.group(4));
            if(null!=asf.getTitle() && asf.getTitle().endsWith(" VGR")){
                asf.setTitle(asf.getTitle().replace(" VGR",""));
            }
            asf.setExtension(matcher.group(5));
        }
        // Names starting with cab in any case override any pattern result: the date code is the
        // whole lowercased name without " VGR" and the extension, the title is empty, and the
        // extension is set only for m4a, opus or mp3.
        if(fileName.toLowerCase().startsWith("cab")){
            asf.setLanguage("eng");
            asf.setDateCode(fileName.replace(" VGR","").replaceAll("\\.m4a|\\.opus|\\.mp3","").toLowerCase());
            asf.setTitle("");
            asf.setVersion(1);
            if(fileName.toLowerCase().endsWith(".m4a")){
                asf.setExtension("m4a");
            } else if(fileName.toLowerCase().endsWith(".opus")){
                asf.setExtension("opus");
            } else if(fileName.toLowerCase().endsWith(".mp3")){
                asf.setExtension("mp3");
            }
        }

        return asf;
    }
}
