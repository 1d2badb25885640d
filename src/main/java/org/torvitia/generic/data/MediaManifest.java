/*
 * Describes which languages a device offers, loaded from a JSON file or taken from built-in
 * manifests. getSystem first reads Contents/mediamanifest.json under external storage and maps it
 * with Gson onto the public fields. If reading or parsing fails, generic Agapao devices pick a
 * built-in MEDIA_MANIFEST_* constant from the serial number's last three characters through
 * getMediaManifest; otherwise Agapao-one devices get 002 and the rest 001. The constants are
 * shared static instances built from factory methods that each return a fresh Language.
 */
package org.torvitia.generic.data;

import android.os.Environment;
import android.os.SystemProperties;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.torvitia.generic.Device;

public class MediaManifest {

    /**
     * Only JSON parsing sets this; the built-in manifests keep the empty default.
     */
    public String versionId = "";

    public String languageConfig;

    public ArrayList<Language> languages;

    private static Language getEnglish() {
        Language language = new Language();
        language.vgrCode = "ENG";
        language.iso3Code = "eng";
        language.iso2Code = "en";
        language.displayName = "English";
        language.englishDisplayName = "English";

        return language;
    }

    private static Language getSpanish() {
        Language language = new Language();
        language.vgrCode = "SPN";
        language.iso3Code = "spa";
        language.iso2Code = "es";
        language.displayName = "Español";
        language.englishDisplayName = "Spanish";

        return language;
    }

    private static Language getFrench() {
        Language language = new Language();
        language.vgrCode = "FRN";
        language.iso3Code = "fra";
        language.iso2Code = "fr";
        language.displayName = "Français";
        language.englishDisplayName = "French";

        return language;
    }

    /**
     * Not a system language, so LanguageRetriever.getDisplayableLanguages leaves it out.
     */
    private static Language getCebuano() {
        Language language = new Language();
        language.vgrCode = "CEB";
        language.iso3Code = "ceb";
        language.iso2Code = "";
        language.displayName = "Cebuano";
        language.englishDisplayName = "Cebuano";
        language.isSystemLanguage = false;

        return language;
    }

    private static Language getTagalog() {
        Language language = new Language();
        language.vgrCode = "TAG";
        language.iso3Code = "tgl";
        language.iso2Code = "tl";
        language.displayName = "Tagalog";
        language.englishDisplayName = "Tagalog";
        language.isSystemLanguage = true;

        return language;
    }

    private static Language getHiligaynon() {
        Language language = new Language();
        language.vgrCode = "HIL";
        language.iso3Code = "hil";
        language.iso2Code = "";
        language.displayName = "Hiligaynon";
        language.englishDisplayName = "Hiligaynon";
        language.isSystemLanguage = false;

        return language;
    }

    private static Language getRussian() {
        Language language = new Language();
        language.vgrCode = "RUS";
        language.iso3Code = "rus";
        language.iso2Code = "ru";
        language.displayName = "Русский";
        language.englishDisplayName = "Russian";

        return language;
    }

    private static Language getUkrainian() {
        Language language = new Language();
        language.vgrCode = "UKR";
        language.iso3Code = "ukr";
        language.iso2Code = "uk";
        language.displayName = "Українська";
        language.englishDisplayName = "Ukrainian";

        return language;
    }

    /**
     * The first constructor argument becomes languageConfig, not versionId; getMediaManifest finds
     * a manifest by this field name's suffix.
     */
    public static final MediaManifest MEDIA_MANIFEST_001 = new MediaManifest("001", new Language[]{
            getEnglish()
    });

    public static final MediaManifest MEDIA_MANIFEST_002 = new MediaManifest("002", new Language[] {
           getEnglish(),
           getSpanish(),
    });

    public static final MediaManifest MEDIA_MANIFEST_003 = new MediaManifest("003", new Language[]{
            getEnglish(),
            getFrench()
    });

    public static final MediaManifest MEDIA_MANIFEST_008 = new MediaManifest("008", new Language[]{
            getEnglish(),
            getCebuano(),
            getTagalog(),
            getHiligaynon()
    });

    public static final MediaManifest MEDIA_MANIFEST_009 = new MediaManifest("009", new Language[]{
            getEnglish(),
            getRussian(),
            getUkrainian()
    });

    public MediaManifest() {
        languageConfig = "";
        languages = null;
    }
    /**
     * The array's elements are copied into a new ArrayList.
     */
    public MediaManifest(String languageConfig, Language[] languages) {
        this.languageConfig = languageConfig;

        this.languages = new ArrayList<>();
        this.languages.addAll(Arrays.asList(languages));
    }

    public static MediaManifest getSystem() {
        MediaManifest mediaManifest = null;

        try {
            // The buffer is sized from File.length() and readFully must fill it exactly. A missing
            // file raises FileNotFoundException, an IOException, which leads to the fallback
            // below.
            File mediaManifestFile = new File(Environment.getExternalStorageDirectory(), "Contents/mediamanifest.json");

            DataInputStream dataIStream = new DataInputStream(new FileInputStream(mediaManifestFile));

            byte[] data = new byte[(int) mediaManifestFile.length()];
            dataIStream.readFully(data);
            dataIStream.close();

            String mediaManifestJson = new String(data, Charset.forName("UTF-8"));

            // Malformed JSON throws a JsonParseException, which joins the missing-file path.
            mediaManifest = new Gson().fromJson(mediaManifestJson, MediaManifest.class);

        }catch (IOException | JsonParseException e){
            Log.i("MediaManifest", "Could not find mediamanifest.json");

            try {
                // Any exception in this block, including one from reading the system property, is
                // logged and falls through to the device default.
                if(Device.isAgapaoGeneric()) {
                    String serialNumber = SystemProperties.get("ro.serialno", "UNKNOWN");

                    // The last three characters of the serial number select the manifest
                    if (!serialNumber.startsWith("rfid") && serialNumber.length() >= 3) {
                        // Serials starting with "rfid" or shorter than three characters skip the
                        // lookup; a serial ending in "009" selects MEDIA_MANIFEST_009 with
                        // English, Russian and Ukrainian.
                        String hardwareId = serialNumber.substring(serialNumber.length() - 3);

                        mediaManifest = getMediaManifest(hardwareId);

                        // A suffix with no matching constant yields null, so control falls through
                        // to the device default.
                        if (mediaManifest != null) {
                            return mediaManifest;
                        }
                    }
                }
            } catch (Exception e1) {
                Log.i("MediaManifest", "Could not load media manifest based on serial number.");
            }

            Log.i("MediaManifest", "Selecting system default.");

            // Agapao-one devices default to English and Spanish, all others to English only.
            if(Device.isAgapaoOneTablet()){
               mediaManifest = MEDIA_MANIFEST_002;
            } else{
               mediaManifest = MEDIA_MANIFEST_001;
            }
        }
        return mediaManifest;
    }

    /**
     * Looks up the public static field named MEDIA_MANIFEST_ plus the id: "003" gives English and
     * French, while an unknown id such as "004" throws NoSuchFieldException, which is printed
     * before null is returned. The result is the shared instance, not a copy.
     */
    public static MediaManifest getMediaManifest(String versionId) {

        MediaManifest manifest = null;
        try {
            // For a static field, the object passed to get is ignored.
            manifest = (MediaManifest) MediaManifest.class.getField("MEDIA_MANIFEST_" + versionId).get(MediaManifest.class);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return manifest;
    }

}
