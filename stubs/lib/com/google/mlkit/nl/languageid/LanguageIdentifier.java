/*
 * Stand-in for com.google.mlkit.nl.languageid.LanguageIdentifier of ML Kit, which Maven Central
 * does not serve. It tells the language of a text as a BCP-47 code ("en", "fr" ...), or "und" when
 * it cannot tell (as ML Kit does, below a confidence of 0.5). The detection is handed on to the
 * Optimaize language detector (com.optimaize.languagedetector:language-detector, Maven Central).
 */
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LanguageIdentifier {

    /** What ML Kit answers when no language reaches the confidence threshold. */
    public static final String UNDETERMINED_LANGUAGE_TAG = "und";
    private static final float CONFIDENCE_THRESHOLD = 0.5f;
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static LanguageDetector detector;

    LanguageIdentifier() {
    }

    /** Detects the language of text off the main thread. */
    public Task<String> identifyLanguage(final String text) {
        return Tasks.call(EXECUTOR, () -> {
            List<DetectedLanguage> languages = detector().getProbabilities(
                    CommonTextObjectFactories.forDetectingShortCleanText().forText(text));
            if (languages.isEmpty() || languages.get(0).getProbability() < CONFIDENCE_THRESHOLD) {
                return UNDETERMINED_LANGUAGE_TAG;
            }
            // Only the language subtag is returned, so any script or region the detector finds is
            // dropped, while ML Kit can answer tags with a script such as zh-Latn.
            return languages.get(0).getLocale().getLanguage();
        });
    }

    /** The profiles of all built-in languages, read once. */
    private static synchronized LanguageDetector detector() throws IOException {
        if (detector == null) {
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readAllBuiltIn())
                    .build();
        }
        return detector;
    }
}
