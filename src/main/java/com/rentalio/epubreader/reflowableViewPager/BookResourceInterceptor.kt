/*
 * Maps a requested URL to a WebResourceResponse that serves a decrypted book image, audio or video
 * file, chosen by the URL's lower-cased extension; other URLs, and requests that fail, give null.
 * interceptRequest reads the current book's ISBN and encryption type from SDKManager. For "V3" it
 * routes to the private handlers, which pass a key built from the ISBN to ResourceDecryptor; other
 * types decrypt inline and pass the file's own name instead. Images are read fully into memory,
 * while audio and video are streamed from the decrypted file's path. Every response takes its MIME
 * type from the URL's extension and declares "UTF-8" encoding.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import com.rentalio.commons.sdkDatamodel.SDKManager
import app.crypto.ResourceDecryptor
import logging.AppLogger
import org.apache.commons.io.FileUtils
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.URL
import java.util.Locale

object BookResourceInterceptor {

        fun interceptRequest(url: String?, context: Context?): WebResourceResponse? {

            // The key is the literal prefix followed by the last four characters of the ISBN, so
            // "9781234567890" gives "wook7890". The ISBN must have at least four characters, or
            // substring throws before any URL is checked.
            val bookId = SDKManager.getInstance().currentBookISBN
            val bookKey =
                "wook" + bookId.substring(SDKManager.getInstance().currentBookISBN.length - 4)

            // Only the exact string "V3" routes to the key-based handlers; every other value uses
            // the inline branches below, which key decryption by file name.
            if (SDKManager.getInstance().epubEncryptionType.equals("V3")) {

                return when {

                    // Extensions are compared after lower-casing, so "COVER.PNG" counts as an
                    // image; unlike the other branch, ".svg" is accepted here.
                    url != null && (url.lowercase(Locale.getDefault())
                        .endsWith(".png") || url.lowercase(Locale.getDefault()).endsWith(
                        ".svg"
                    )
                            || url.lowercase(Locale.getDefault()).endsWith(".jpg") || url.lowercase(Locale.getDefault())
                        .endsWith(".jpeg")
                            || url.lowercase(Locale.getDefault()).endsWith(
                        ".bmp"
                    ) || url.lowercase(Locale.getDefault()).endsWith(".gif")) -> handleImageXMLRequest(
                        context,
                        url,
                        bookKey
                    )
                    // Matching is on the end of the whole URL, so a query string after the
                    // extension, as in "a.mp3?x=1", prevents a match.
                    url != null && (url.lowercase(Locale.getDefault())
                        .endsWith(".mp3") || url.lowercase(Locale.getDefault())
                        .endsWith(".mpeg") || url.lowercase(Locale.getDefault())
                        .endsWith(".aac")
                            || url.lowercase(Locale.getDefault()).endsWith(".ogg")) -> handleAudioRequest(
                        context,
                        url,
                        bookKey
                    )
                    // A null URL, or one that matches none of the three extension lists, yields
                    // null.
                    url != null && (url.lowercase(Locale.getDefault()).endsWith(".mp4")
                            || url.lowercase(Locale.getDefault()).endsWith(".wmv") || url.lowercase(Locale.getDefault())
                        .endsWith(".webm")
                            || url.lowercase(Locale.getDefault()).endsWith(".avi") || url.lowercase(Locale.getDefault())
                        .endsWith(".mov")) -> handleVideoRequest(
                        context,
                        url,
                        bookKey
                    )
                    else -> null

                }

            } else {

                return when {

                    url != null && (url.lowercase(Locale.getDefault()).endsWith(".png") || url.lowercase(Locale.getDefault())
                        .endsWith(
                            ".jpg"
                        ) || url.lowercase(Locale.getDefault()).endsWith(".jpeg")
                            || url.lowercase(Locale.getDefault()).endsWith(".bmp") || url.lowercase(Locale.getDefault())
                        .endsWith(".gif")) -> {
                        try {
                            val url1 = URL(url)
                            val file = File(url1.file)
                            // resource type 4: image resource returned as a file
                            val resourceFile = ResourceDecryptor.loadResource(
                                context,
                                file.absolutePath,
                                4,
                                file.name
                            ) as File
                            // The whole decrypted image is read into a byte array, so the stream
                            // given to the response reads from memory rather than from the file.
                            val `is`: InputStream = ByteArrayInputStream(
                                FileUtils.readFileToByteArray(
                                    resourceFile
                                )
                            )
                            val response = WebResourceResponse(getMimeType(url), "UTF-8", `is`)
                            response

                        } catch (e: Exception) {
                            // Image failures are logged before returning null; the audio and video
                            // branches below return null without logging.
                            AppLogger.getInstance().logError("KitabooSDK", "", e)
                            null
                        }
                    }

                    url != null && (url.lowercase(Locale.getDefault()).endsWith(".mp3") || url.lowercase(Locale.getDefault())
                        .endsWith(
                            ".mpeg"
                        ) || url.lowercase(Locale.getDefault()).endsWith(".aac") ||
                            url.lowercase(Locale.getDefault()).endsWith(".ogg")) -> {
                        try {
                            // A malformed URL throws MalformedURLException here. Like a failed
                            // decrypt, or a loader result that is not a String (ClassCastException
                            // from the cast), it ends in the catch with null.
                            val file = File(URL(url).file)
                            // resource type 0: audio resource returned as a path
                            val path = ResourceDecryptor.loadResource(
                                context, file.absolutePath,
                                0, file.name
                            ) as String
                            val resourceFile = File(path)
                            // Audio is served straight from a FileInputStream on the decrypted
                            // path, while the video branch below wraps its stream in a
                            // BufferedInputStream.
                            val response = WebResourceResponse(
                                getMimeType(url), "UTF-8",
                                FileInputStream(resourceFile)
                            )
                            response

                        } catch (e: Exception) {
                            null

                        }
                    }

                    url != null && (url.lowercase(Locale.getDefault()).endsWith(".mp4") ||
                            url.lowercase(Locale.getDefault()).endsWith(".wmv") || url.lowercase(Locale.getDefault()).endsWith(
                        ".webm"
                    ) ||
                            url.lowercase(Locale.getDefault()).endsWith(".avi") || url.lowercase(Locale.getDefault()).endsWith(".mov")) -> {
                        try {
                            val file = File(URL(url).file)
                            // resource type 1: video resource returned as a path
                            val path = ResourceDecryptor.loadResource(
                                context, file.absolutePath,
                                1, file.name
                            ) as String
                            val resourceFile = File(path)
                            val response = WebResourceResponse(
                                getMimeType(url), "UTF-8",
                                BufferedInputStream(FileInputStream(resourceFile))
                            )
                            response

                        } catch (e: Exception) {
                            null

                        }
                    }

                    else -> null

                }
            }

        }


        /**
         * This matches the inline audio branch except that the last argument to loadResource is
         * the ISBN-derived key rather than the file name.
         */
        private fun handleAudioRequest(
            context: Context?,
            url: String,
            bookKey: String
        ): WebResourceResponse? {
            return try {
                val file = File(URL(url).file)
                val path = ResourceDecryptor.loadResource(
                    context, file.absolutePath,
                    0, bookKey
                ) as String
                val resourceFile = File(path)
                val response = WebResourceResponse(
                    getMimeType(url), "UTF-8",
                    FileInputStream(resourceFile)
                )
                response

            } catch (e: Exception) {
                null

            }

        }

        private fun handleVideoRequest(
            context: Context?,
            url: String,
            bookKey: String
        ): WebResourceResponse? {
            // Like the non-V3 video branch, the decrypted video is streamed from the file rather
            // than read into memory.
            return try {
                val file = File(URL(url).file)
                // This uses type 1 with the book key; the cast requires the loader to return a
                // path string, and any other result ends in the catch.
                val path = ResourceDecryptor.loadResource(
                    context, file.absolutePath,
                    1, bookKey
                ) as String
                val response = WebResourceResponse(
                    getMimeType(url), "UTF-8",
                    BufferedInputStream(FileInputStream(File(path)))
                )
                response

            } catch (e: Exception) {
                null

            }

        }

        /**
         * Serves V3 images, including SVG. The decrypted file is read wholly into memory, and any
         * failure is logged and turned into null.
         */
        private fun handleImageXMLRequest(
            context: Context?,
            url: String,
            bookKey: String
        ): WebResourceResponse? {

            return try {
                val url1 = URL(url)
                val file = File(url1.file)

                // SVG files use resource type 5, other images type 4
                val resourceFile =
                    if (url.lowercase(Locale.getDefault()).endsWith(".svg")) ResourceDecryptor.loadResource(
                        context,
                        file.absolutePath,
                        5, bookKey
                    ) as File else
                        ResourceDecryptor.loadResource(
                            context,
                            file.absolutePath,
                            4, bookKey
                        ) as File

                val `is`: InputStream = ByteArrayInputStream(
                    FileUtils.readFileToByteArray(
                        resourceFile
                    )
                )
                val response = WebResourceResponse(getMimeType(url), "UTF-8", `is`)

                response

            } catch (e: java.lang.Exception) {
                AppLogger.getInstance().logError("KitabooSDK", "", e)
                null
            }
        }

        /**
         * Takes the extension from the URL through MimeTypeMap, so ".../a.jpg" gives "jpg" and its
         * registered type "image/jpeg". The type stays empty only when no extension is returned.
         */
        private fun getMimeType(url: String): String {
            var type = ""
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            if (extension != null) {
                val mime = MimeTypeMap.getSingleton()
                type = mime.getMimeTypeFromExtension(extension)!!
            }
            return type
        }

}
