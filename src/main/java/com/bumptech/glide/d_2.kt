/*
 * A grab-bag of static helpers kept in the companion of abstract class d_2, grouped by the work
 * they do: attribute id arrays and XML readers for vector and animator resources, log tags, theme
 * and color lookup, focus-search geometry on Rects, MediaStore and DocumentFile copy routines,
 * storage-volume path resolution, image-picker intents, and GLES shader, program and texture
 * setup. Several helpers build on one another: d calls e and E0, y calls a1, D0 and j, t1 calls v0
 * and Y, W and X call h0, a0, b0 and c0 call j0, and A and E call f0. The one piece of shared
 * mutable state is the companion's PictureSelectionConfig instance m, together with the static
 * PictureSelectionConfig.d1 and e1 fields. U0 and V0 rewrite all three. The GL helpers issue
 * GLES20 calls, so they need a current GL context on the calling thread. The open and abstract
 * members at the bottom are left for subclasses to fill in.
 */
package com.bumptech.glide

import android.app.Activity
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.util.Xml
import android.view.KeyEvent
import android.view.View
import android.view.ViewParent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.TintTypedArray
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.documentfile.provider.DocumentFile
import com.google.android.material.resources.MaterialAttributes
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.MaterialShapeUtils
import com.google.android.material.shape.RoundedCornerTreatment
import com.velradex.gallery.smart.InstagramSelectionConfig
import com.velradex.gallery.smart.R
import com.velradex.gallery.smart.config.PictureSelectionConfig
import app.folder.cache.EmptyInputStream
import app.gallery.ui.MediaScanner
import helpers.SettingsHelper
import helpers.StorageHelper
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.ObjectInputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Objects
import java.util.zip.ZipException
import kotlin.math.abs
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * d_2 declares no instance fields. Its open members have fixed defaults, and every abstract member
 * must be implemented by a concrete subclass.
 */
abstract class d_2 {

    companion object {
        /**
         * Attribute id arrays handed to obtainStyledAttributes or K0. An attribute's position in
         * its array is the index passed to the TypedArray getters and to a0, b0, c0 and e0, so
         * reordering or inserting entries shifts every index callers use. This array holds the
         * root vector attributes: name, tint, height, width, alpha, mirroring, tint mode and the
         * two viewport sizes, at indices 0 through 8.
         */
        @JvmField
        val a: IntArray = intArrayOf(
            android.R.attr.name, android.R.attr.tint, android.R.attr.height,
            android.R.attr.width, android.R.attr.alpha, android.R.attr.autoMirrored, android.R.attr.tintMode,
            android.R.attr.viewportWidth, android.R.attr.viewportHeight,
        )

        /**
         * Group transform attributes: name at index 0, then pivot, scale, rotation and
         * translation, in that order.
         */
        @JvmField
        val b: IntArray = intArrayOf(
            android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY,
            android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.rotation, android.R.attr.translateX,
            android.R.attr.translateY,
        )

        /**
         * Path attributes: name, fill color, path data, stroke color and width, the three trim
         * values, cap, join, miter limit, the two alphas and fill type, at indices 0 through 13.
         */
        @JvmField
        val c: IntArray = intArrayOf(
            android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData,
            android.R.attr.strokeColor, android.R.attr.strokeWidth, android.R.attr.trimPathStart,
            android.R.attr.trimPathEnd, android.R.attr.trimPathOffset, android.R.attr.strokeLineCap,
            android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit, android.R.attr.strokeAlpha,
            android.R.attr.fillAlpha, android.R.attr.fillType,
        )

        /**
         * Clip-path attributes: name at 0, path data at 1, fill type at 2.
         */
        @JvmField
        val d: IntArray = intArrayOf(android.R.attr.name, android.R.attr.pathData, android.R.attr.fillType)

        /**
         * A single drawable attribute, so its only index is 0.
         */
        @JvmField
        val e_3: IntArray = intArrayOf(android.R.attr.drawable)

        /**
         * Target attributes: name at index 0 and animation at index 1.
         */
        @JvmField
        val f: IntArray = intArrayOf(android.R.attr.name, android.R.attr.animation)

        /**
         * Animator attributes: interpolator, duration, start offset, repeat count and mode, then
         * the value range and value type, at indices 0 through 7.
         */
        @JvmField
        val g: IntArray = intArrayOf(
            android.R.attr.interpolator, android.R.attr.duration, android.R.attr.startOffset,
            android.R.attr.repeatCount, android.R.attr.repeatMode, android.R.attr.valueFrom, android.R.attr.valueTo,
            android.R.attr.valueType,
        )

        /**
         * A single ordering attribute at index 0.
         */
        @JvmField
        val h: IntArray = intArrayOf(android.R.attr.ordering)

        /**
         * Value-holder attributes: value range at 0 and 1, value type at 2 and property name at 3.
         */
        @JvmField
        val i: IntArray = intArrayOf(
            android.R.attr.valueFrom, android.R.attr.valueTo, android.R.attr.valueType,
            android.R.attr.propertyName,
        )

        /**
         * Keyframe attributes: value, interpolator, value type and fraction, at indices 0 through
         * 3.
         */
        @JvmField
        val j: IntArray = intArrayOf(
            android.R.attr.value, android.R.attr.interpolator, android.R.attr.valueType,
            android.R.attr.fraction,
        )

        /**
         * Path-based property attributes: property name, path data, and the separate x and y
         * property names.
         */
        @JvmField
        val k: IntArray = intArrayOf(
            android.R.attr.propertyName, android.R.attr.pathData, android.R.attr.propertyXName,
            android.R.attr.propertyYName,
        )

        /**
         * One PictureSelectionConfig is created when the companion initializes and is shared by
         * every caller. U0 and V0 change its fields in place and never replace it, so any reader
         * of d_2.m sees whatever the most recent of those two calls left behind.
         */
        @JvmField
        val m: PictureSelectionConfig = PictureSelectionConfig()

        /**
         * q, r and s reuse RxJava's shared no-op action, no-op consumer, and the consumer the
         * library supplies when no error handler is given. They can be passed to subscribe
         * overloads without allocating new lambdas.
         */
        @JvmField
        val q: Action = Functions.EMPTY_ACTION

        @JvmField
        val r: Consumer<Any> = Functions.emptyConsumer()

        @JvmField
        val s: Consumer<Throwable> = Functions.ON_ERROR_MISSING

        /**
         * The tag goes through f0 first, so the isLoggable check and Log.d use the same prefixed
         * and possibly truncated tag. String.format runs only when debug logging is enabled for
         * that tag, which skips the formatting cost otherwise.
         */
        @JvmStatic
        fun A(tag: String, format: String, arg: Any?) {
            val logTag = f0(tag)
            if (Log.isLoggable(logTag, Log.DEBUG)) {
                Log.d(logTag, String.format(format, arg))
            }
        }

        @JvmStatic
        fun A0(startPercent: Float, colorOne: Int, colorTwo: Int): Int {
            // colorTwo keeps its RGB, but its alpha is scaled by startPercent. For example, 0.5
            // with alpha 255 gives Math.round(127.5) = 128. The result is then passed to
            // ColorUtils.compositeColors together with colorOne.
            val oneMultiplied = ColorUtils.setAlphaComponent(
                colorTwo,
                Math.round(startPercent * Color.alpha(colorTwo)),
            )
            // compositeColors lays its first argument over its second, so the scaled colorTwo sits
            // on top of colorOne. With startPercent 0 the overlay alpha is 0 and the result takes
            // colorOne's RGB. With startPercent 1, an opaque colorTwo covers colorOne completely.
            return ColorUtils.compositeColors(oneMultiplied, colorOne)
        }

        /**
         * The list is immutable and has exactly one slot, which may hold null.
         */
        @JvmStatic
        fun B0(element: Any?): List<Any?> {
            return Collections.singletonList(element)
        }

        /**
         * Any exception the resolver throws is printed and swallowed, and the count of deleted
         * rows is dropped, so callers cannot tell whether anything was removed.
         */
        @JvmStatic
        fun C(context: Context, uri: Uri) {
            try {
                // Delete the Uri using the ContentResolver
                context.contentResolver.delete(uri, null, null)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * A non-empty result is a fixed-size list view over the vararg array, not a copy into a
         * growable list.
         */
        @JvmStatic
        fun C0(vararg elements: Any?): List<*> {
            // With no elements, the shared emptyList() is returned instead of wrapping an empty
            // array.
            return if (elements.size > 0) elements.asList() else emptyList<Any?>()
        }

        /**
         * Creates and compiles a shader of the given type and returns its handle. When compilation
         * fails, the info log is written, the shader is deleted and 0 is returned. A GL error
         * right after glCreateShader makes j throw a RuntimeException, so that case throws instead
         * of returning 0.
         */
        @JvmStatic
        fun D0(shaderType: Int, source: String?): Int {
            var shader = GLES20.glCreateShader(shaderType)
            j("glCreateShader type=$shaderType")
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val compiled = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
            // A compile status of 0 is GL_FALSE. The info log has to be read before
            // glDeleteShader, because the handle is gone afterwards.
            if (compiled[0] == 0) {
                Log.e("GlUtil", "Could not compile shader " + shaderType + ":")
                Log.e("GlUtil", " " + GLES20.glGetShaderInfoLog(shader))
                GLES20.glDeleteShader(shader)
                shader = 0
            }
            return shader
        }

        /**
         * Priority 6 is Log.ERROR. Like A, this checks isLoggable against the f0-prefixed tag, so
         * the exception is dropped when error logging is disabled for that tag.
         */
        @JvmStatic
        fun E(tag: String, message: String, th: Exception) {
            val logTag = f0(tag)
            if (Log.isLoggable(logTag, 6)) {
                Log.e(logTag, message, th)
            }
        }

        // Distance along the major axis between the edges facing each other, never negative.
        @JvmStatic
        fun E0(direction: Int, source: Rect, dest: Rect): Int {
            // The direction codes are View's FOCUS_LEFT (17), FOCUS_UP (33), FOCUS_RIGHT (66) and
            // FOCUS_DOWN (130). Example for 17: source.left 100 and dest.right 40 give 60. If
            // dest.right is 120, the rects overlap, the raw gap is -20, and max clamps it to 0.
            val gap = when (direction) {
                17 -> source.left - dest.right
                33 -> source.top - dest.bottom
                66 -> dest.left - source.right
                130 -> dest.top - source.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return Math.max(0, gap)
        }

        /**
         * With ignoreCase, the characters are compared by their uppercase forms and then by the
         * lowercase of those uppercase forms, which catches pairs whose uppercase forms differ but
         * fold to the same lowercase. For example, 'a' and 'A' give true with ignoreCase and false
         * without it.
         */
        @JvmStatic
        fun F(char1: Char, char2: Char, ignoreCase: Boolean): Boolean =
            if (char1 == char2) {
                true
            } else {
                ignoreCase && (char1.uppercaseChar() == char2.uppercaseChar() ||
                        char1.uppercaseChar().lowercaseChar() == char2.uppercaseChar().lowercaseChar())
            }

        // Capacity for a hash map that should hold the given number of entries.
        @JvmStatic
        fun F0(expectedSize: Int): Int {
            // A negative size is returned unchanged rather than rejected.
            if (expectedSize < 0) {
                return expectedSize
            }
            // Sizes below 3 just add one, so 2 gives 3. Larger sizes divide by a 0.75 load factor
            // and add one: 10 gives 14.33, truncated to 14, and 12 gives exactly 17. From
            // 1073741824 (2^30) upward, the result is Int.MAX_VALUE.
            return if (expectedSize < 3) {
                expectedSize + 1
            } else if (expectedSize < 1073741824) {
                (expectedSize / 0.75f + 1.0f).toInt()
            } else {
                Int.MAX_VALUE
            }
        }

        /**
         * Interleaves the two strings one character at a time, starting with str1. str1 must be
         * the same length as str2 or exactly one character longer; any other difference throws
         * IllegalArgumentException. For example, "ace" and "bd" give "abcde", and "ab" and "cd"
         * give "acbd".
         */
        @JvmStatic
        fun G0(str1: String, str2: String): String {
            val diff = str1.length - str2.length
            if (diff < 0 || diff > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val stringBuilder = StringBuilder(str1.length + str2.length)
            for (index in 0 until str1.length) {
                stringBuilder.append(str1[index])
                // When str1 is one character longer, str2 runs out on the last pass and only
                // str1's final character is appended.
                if (str2.length > index) {
                    stringBuilder.append(str2[index])
                }
            }
            return stringBuilder.toString()
        }

        /**
         * Distance between the centers of the two rects on the minor axis, that is, the axis
         * across the search direction. Left and right compare vertical centers, and up and down
         * compare horizontal centers. Example for direction 66: source top 0 and height 100 give
         * center 50, candidate top 80 and height 40 give center 100, and the result is 50. Any
         * other direction code throws.
         */
        @JvmStatic
        fun H0(direction: Int, source: Rect, candidate: Rect): Int {
            return when (direction) {
                17, 66 -> {
                    // Vertical center of source.
                    val sourceCenter = source.top + source.height() / 2

                    // Vertical center of candidate.
                    val candidateCenter = candidate.top + candidate.height() / 2
                    abs(sourceCenter - candidateCenter)
                }
                33, 130 -> {
                    val sourceCenter = source.left + source.width() / 2
                    val candidateCenter = candidate.left + candidate.width() / 2
                    abs(sourceCenter - candidateCenter)
                }
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Asks MediaStore for one write-access request covering every uri in the list and returns
         * its IntentSender, which the caller launches to show the system consent prompt. If
         * building the request fails, the exception is printed and null is returned.
         */
        @JvmStatic
        fun I0(context: Context, uriList: ArrayList<Uri>): IntentSender? {
            try {
                return MediaStore.createWriteRequest(context.contentResolver, uriList).intentSender
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        /**
         * Same as I0, with a one-element list built from the single uri.
         */
        @JvmStatic
        fun J0(context: Context, uri: Uri): IntentSender? {
            try {
                val uriList = ArrayList<Uri>()
                uriList.add(uri)
                return MediaStore.createWriteRequest(context.contentResolver, uriList).intentSender
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        /**
         * Returns an attribute id, not a resolved value. The result is attrResId when the theme
         * resolves it to a resource reference, and defaultAttrResId otherwise. An attribute that
         * is missing from the theme, or that holds an inline value such as a literal color, leaves
         * resourceId at 0 and so picks the default.
         */
        @JvmStatic
        fun K(context: Context, attrResId: Int, defaultAttrResId: Int): Int {
            val value = TypedValue()
            context.theme.resolveAttribute(attrResId, value, true)

            return if (value.resourceId != 0) {
                attrResId
            } else {
                defaultAttrResId
            }
        }

        /**
         * Without a theme, the attributes are read unthemed through Resources. With a theme, no
         * default style attribute or resource is applied. Either way the caller owns the returned
         * TypedArray and has to recycle it.
         */
        @JvmStatic
        fun K0(resources: Resources, theme: Resources.Theme?, set: AttributeSet?, attrs: IntArray): TypedArray {
            if (theme == null) {
                return resources.obtainAttributes(set, attrs)
            }
            return theme.obtainStyledAttributes(set, attrs, 0, 0)
        }

        /**
         * Values 0 through 19 select one of the app's theme styles. Any other value returns
         * without calling setTheme, so the activity keeps its current theme. setTheme only affects
         * views inflated after it runs.
         */
        @JvmStatic
        fun L0(activity: Activity, colorTheme: Int) {
            val selectedTheme = when (colorTheme) {
                0 -> R.style.AppThemeAd
                1 -> R.style.AppTheme_color1
                2 -> R.style.AppTheme_color2
                3 -> R.style.AppTheme_color3
                4 -> R.style.AppTheme_color4
                5 -> R.style.AppTheme_color5
                6 -> R.style.AppTheme_color6
                7 -> R.style.AppTheme_color7
                8 -> R.style.AppTheme_color8
                9 -> R.style.AppTheme_color9
                10 -> R.style.AppTheme_color10
                11 -> R.style.AppTheme_color11
                12 -> R.style.AppTheme_color12
                13 -> R.style.AppTheme_color13
                14 -> R.style.AppTheme_color14
                15 -> R.style.AppTheme_color15
                16 -> R.style.AppTheme_color16
                17 -> R.style.AppTheme_color17
                18 -> R.style.AppTheme_color18
                19 -> R.style.AppTheme_color19
                else -> return
            }
            activity.setTheme(selectedTheme)
        }

        @JvmStatic
        fun M(context: Context, attr: Int, defValue: Int): Int {
            // A resource reference is loaded through ContextCompat and a raw color is used as is. A
            // missing attribute returns defValue.
            return MaterialAttributes.resolve(context, attr)?.let { typedValue ->
                if (typedValue.resourceId != 0) {
                    ContextCompat.getColor(context, typedValue.resourceId)
                } else {
                    typedValue.data
                }
            } ?: defValue
        }

        /**
         * Returns null when the attribute is absent and the typed array's own getter finds
         * nothing.
         */
        @JvmStatic
        fun O(context: Context, typedArray: TypedArray, resId: Int): ColorStateList? {
            if (typedArray.hasValue(resId)) {
                val id = typedArray.getResourceId(resId, 0)
                // A resource id goes through ContextCompat first. An inline value or a null result
                // falls back to the typed array's own getter.
                if (id != 0) {
                    val result = ContextCompat.getColorStateList(context, id)
                    if (result != null) {
                        return result
                    }
                }
            }

            return typedArray.getColorStateList(resId)
        }

        @JvmStatic
        fun P(context: Context, tintTypedArray: TintTypedArray, resId: Int): ColorStateList? {
            if (tintTypedArray.hasValue(resId)) {
                val id = tintTypedArray.getResourceId(resId, 0)
                // Same fallback order as O, using the TintTypedArray accessors.
                if (id != 0) {
                    val result = ContextCompat.getColorStateList(context, id)
                    if (result != null) {
                        return result
                    }
                }
            }

            return tintTypedArray.getColorStateList(resId)
        }

        /**
         * Loads the drawable through AppCompat's resource manager instead of Resources directly.
         */
        @JvmStatic
        fun T(context: Context, resId: Int): Drawable? {
            return ResourceManagerInternal.get().getDrawable(context, resId)
        }

        /**
         * Same fallback order as O, but for drawables: a resource id goes through T first, and an
         * inline value or a null result falls back to the typed array's getDrawable.
         */
        @JvmStatic
        fun U(context: Context, typedArray: TypedArray, resId: Int): Drawable? {
            if (typedArray.hasValue(resId)) {
                val id = typedArray.getResourceId(resId, 0)
                if (id != 0) {
                    val result = T(context, id)
                    if (result != null) {
                        return result
                    }
                }
            }

            return typedArray.getDrawable(resId)
        }

        /**
         * Puts the shared config m into a known state in a fixed order. First every listed field
         * of m is reset to its default, then m.a is set to 1, then a second block applies
         * overrides, and finally the static helpers on PictureSelectionConfig are installed. The
         * reset has to run before the overrides, or it would wipe them out. V0 runs the same
         * sequence with m.a set to 2.
         */
        @JvmStatic
        fun U0(
            activity: Activity,
            storageHelper: StorageHelper,
            settingsHelper: SettingsHelper?
        ) {
            val context = activity.applicationContext
            val activityRef = WeakReference(activity)
            val fragmentRef = WeakReference<Any>(null)

            // Reset the shared config to its default values
            m.apply {
                a = 1
                b = false
                x = 2
                y = 9
                z = 0
                A = 0
                B = 0
                C = 1
                Q = -1
                D = 90
                E = 0
                F = 0
                P = -1f
                G = 60
                H = 0
                O = 80
                I = 100
                J = 4
                W = false
                X = false
                K = 0
                L = 0
                M = 0
                N = 0
                t = 1
                u = false
                v0 = false
                v = true
                Y = true
                Z = false
                f = false
                y0 = false
                c = false
                a0 = true
                b0 = true
                c0 = true
                d0 = false
                u0 = false
                e0 = false
                a1 = false
                b1 = true
                c1 = true
                f0 = false
                T = false
                U = false
                S = true
                R = true
                g0 = false
                h0 = false
                l0 = true
                m0 = true
                n0 = true
                o0 = true
                p0 = true
                q0 = false
                s0 = false
                r0 = true
                V = true
                i0 = 0
                j0 = 0
                k0 = 1
                t0 = true
                d = ""
                e = ""
                x0 = ""
                s = ""
                q = ""
                r = ""
                w0 = arrayListOf()
                F0 = 0
                G0 = 0
                H0 = 0
                I0 = 0
                J0 = 0
                K0 = 0
                L0 = 0
                C0 = false
                D0 = false
                E0 = false
                M0 = ""
                B0 = 0.5f
                z0 = 0
                A0 = 0
                N0 = ""
                O0 = ""
                P0 = -1
                Q0 = 60
                R0 = true
                S0 = false
                T0 = false
                U0 = -1
                V0 = true
                W0 = false
                X0 = true
                Y0 = false
                Z0 = true
            }

            // The value written to m.a here is the only step that differs between U0 (1) and V0
            // (2).
            m.a = 1
            InstagramSelectionConfig().selectionLimit = 0

            // Set up picture selection configurations
            m.apply {
                v0 = false
                J = 4
                s0 = false
                t = 1
                x = 2
                c = false
                X = X
                a0 = true
                b0 = true
                Y = false
                V = true
                f0 = true
                W = false
                r0 = true
            }

            // Compared by identity, so the static field is written only when it holds a different
            // instance. In both cases it ends up referring to storageHelper.
            if (PictureSelectionConfig.d1 !== storageHelper) {
                PictureSelectionConfig.d1 = storageHelper
            }

            // Only on API 30 and later (q0) is e1 replaced. It is then set to the passed
            // settingsHelper, which may be null.
            if (q0() && PictureSelectionConfig.e1 !== settingsHelper) {
                PictureSelectionConfig.e1 = WeakReference(settingsHelper).get()
            }
        }

        /**
         * Identical to U0 except that m.a is set to 2 instead of 1.
         */
        @JvmStatic
        fun V0(
            activity: Activity,
            storageHelper: StorageHelper,
            settingsHelper: SettingsHelper?
        ) {
            val context = activity.applicationContext
            val activityRef = WeakReference(activity)
            val fragmentRef = WeakReference<Any>(null)

            // Reset the shared config to its default values
            m.apply {
                a = 1
                b = false
                x = 2
                y = 9
                z = 0
                A = 0
                B = 0
                C = 1
                Q = -1
                D = 90
                E = 0
                F = 0
                P = -1f
                G = 60
                H = 0
                O = 80
                I = 100
                J = 4
                W = false
                X = false
                K = 0
                L = 0
                M = 0
                N = 0
                t = 1
                u = false
                v0 = false
                v = true
                Y = true
                Z = false
                f = false
                y0 = false
                c = false
                a0 = true
                b0 = true
                c0 = true
                d0 = false
                u0 = false
                e0 = false
                a1 = false
                b1 = true
                c1 = true
                f0 = false
                T = false
                U = false
                S = true
                R = true
                g0 = false
                h0 = false
                l0 = true
                m0 = true
                n0 = true
                o0 = true
                p0 = true
                q0 = false
                s0 = false
                r0 = true
                V = true
                i0 = 0
                j0 = 0
                k0 = 1
                t0 = true
                d = ""
                e = ""
                x0 = ""
                s = ""
                q = ""
                r = ""
                w0 = arrayListOf()
                F0 = 0
                G0 = 0
                H0 = 0
                I0 = 0
                J0 = 0
                K0 = 0
                L0 = 0
                C0 = false
                D0 = false
                E0 = false
                M0 = ""
                B0 = 0.5f
                z0 = 0
                A0 = 0
                N0 = ""
                O0 = ""
                P0 = -1
                Q0 = 60
                R0 = true
                S0 = false
                T0 = false
                U0 = -1
                V0 = true
                W0 = false
                X0 = true
                Y0 = false
                Z0 = true
            }

            m.a = 2
            InstagramSelectionConfig().selectionLimit = 0

            // Set up picture selection configurations
            m.apply {
                v0 = false
                J = 4
                s0 = false
                t = 1
                x = 2
                c = false
                X = X
                a0 = true
                b0 = true
                Y = false
                V = true
                f0 = true
                W = false
                r0 = true
            }

            if (PictureSelectionConfig.d1 !== storageHelper) {
                PictureSelectionConfig.d1 = storageHelper
            }

            if (q0() && PictureSelectionConfig.e1 !== settingsHelper) {
                PictureSelectionConfig.e1 = WeakReference(settingsHelper).get()
            }
        }

        /**
         * Returns the path part of a tree uri's document id with a leading separator. For example,
         * "primary:DCIM/Camera" gives "/DCIM/Camera", and a null treeUri gives null. When h0 finds
         * no volume matching the part before the colon, only the separator is returned.
         */
        @JvmStatic
        fun W(context: Context, treeUri: Uri?): String? {
            if (treeUri == null) return null
            var path: String? = null
            try {
                val split =
                    DocumentsContract.getTreeDocumentId(treeUri).split(":").dropLastWhile { it.isEmpty() }
                // The document id is split on ':' and trailing empty parts are dropped. The first
                // part names the volume, either "primary" or a volume uuid, and is resolved by h0.
                val uuid = if (split.size > 0) split[0] else null
                val storagePath = h0(context, uuid) ?: return File.separator
                val separator = File.separator
                if (storagePath.endsWith(separator)) {
                    storagePath.substring(0, storagePath.length - 1)
                }
                val pathSplit =
                    DocumentsContract.getTreeDocumentId(treeUri).split(":").dropLastWhile { it.isEmpty() }
                path = if (pathSplit.size >= 2) pathSplit[1] else separator
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return File.separator + path
        }

        /**
         * Turns a tree uri into an absolute file path by joining the volume's mount path from h0
         * with the path after the colon. For example, "primary:DCIM/Camera" with a mount path of
         * /storage/emulated/0 gives /storage/emulated/0/DCIM/Camera. Unlike W, exceptions are not
         * caught here. A null treeUri gives null, and an unknown volume gives just the separator.
         */
        @JvmStatic
        fun X(context: Context, treeUri: Uri?): String? {
            if (treeUri == null) return null
            val split =
                DocumentsContract.getTreeDocumentId(treeUri).split(":").dropLastWhile { it.isEmpty() }
            val uuid = if (split.size > 0) split[0] else null
            var storagePath = h0(context, uuid) ?: return File.separator
            val separator = File.separator
            // The trailing separator is stripped from the mount path so the join below never
            // produces a doubled separator.
            if (storagePath.endsWith(separator)) {
                storagePath = storagePath.substring(0, storagePath.length - 1)
            }
            val pathSplit =
                DocumentsContract.getTreeDocumentId(treeUri).split(":").dropLastWhile { it.isEmpty() }
            var path = if (pathSplit.size >= 2) pathSplit[1] else separator

            // With no path part, for example "primary:" (which splits to just "primary"), path
            // becomes the separator. Stripping it leaves an empty string, and the bare mount path
            // is returned.
            if (path.endsWith(separator)) {
                path = path.substring(0, path.length - 1)
            }
            if (path.length > 0) {
                // A path that already starts with the separator is appended directly, without
                // adding another one.
                if (path.startsWith(separator)) {
                    return storagePath + path
                }
                storagePath = storagePath + separator + path
            }
            return storagePath
        }

        @JvmStatic
        fun Y(
            packageManager: PackageManager,
            action: String
        ): ArrayList<Intent> {
            val galleryIntents = ArrayList<Intent>()
            val galleryIntent: Intent =
                if (action == Intent.ACTION_GET_CONTENT) {
                    Intent(action)
                } else {
                    Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                }
            galleryIntent.type = "image/*"

            val listGallery = packageManager.queryIntentActivities(galleryIntent, 0)
            for (res in listGallery) {
                val intent = Intent(galleryIntent)
                val activityInfo = res.activityInfo
                intent.component = ComponentName(activityInfo.packageName, activityInfo.name)
                intent.setPackage(res.activityInfo.packageName)
                galleryIntents.add(intent)
            }

            // remove documents intent
            for (intent in galleryIntents) {
                val componentName = intent.component
                // requireNonNull cannot fail here, because every intent in the list had its
                // component set in the loop above.
                if (Objects.requireNonNull<ComponentName>(componentName).className == "com.android.documentsui.DocumentsActivity") {
                    galleryIntents.remove(intent)
                    break
                }
            }

            return galleryIntents
        }

        /**
         * Maps a sign-in provider id to its issuer string. "password" and any unrecognized id give
         * null. b performs the reverse mapping for the five issuers listed here.
         */
        @JvmStatic
        fun Y0(providerId: String): String? {
            return when (providerId) {
                "google.com" -> "https://accounts.google.com"
                "facebook.com" -> "https://www.facebook.com"
                "twitter.com" -> "https://twitter.com"
                "github.com" -> "https://github.com"
                "phone" -> "https://phone.firebase"
                "password" -> null
                else -> null
            }
        }

        /**
         * Reads an array resource of Base64-encoded signatures and returns one list of decoded
         * byte arrays per signature set. A signaturesId of 0 or an empty array gives an empty
         * list. The typed array is recycled in the finally block on every path, including the
         * early return for an empty array. A malformed Base64 entry makes Base64.decode throw
         * IllegalArgumentException.
         */
        @JvmStatic
        fun Z0(resources: Resources, signaturesId: Int): List<List<ByteArray>> {
            if (signaturesId == 0) {
                return emptyList()
            }

            val typedArray = resources.obtainTypedArray(signaturesId)
            try {
                if (typedArray.length() == 0) {
                    return emptyList()
                }

                val result = ArrayList<List<ByteArray>>()
                // Type 1 is TypedValue.TYPE_REFERENCE. When the first entry is a reference, every
                // entry is treated as the id of its own string array, giving one set per entry.
                // Otherwise the array itself is read as strings and becomes a single set.
                if (typedArray.getType(0) == 1) {
                    // Each entry refers to its own string array.
                    for (index in 0 until typedArray.length()) {
                        val signaturesArrayId = typedArray.getResourceId(index, 0)

                        // Entries that resolve to resource id 0 are skipped, so the result can
                        // hold fewer sets than the array has entries.
                        if (signaturesArrayId != 0) {
                            val signatures: Array<String> = resources.getStringArray(signaturesArrayId)
                            val sigSet: MutableList<ByteArray> = mutableListOf()
                            for (signature in signatures) {
                                val signatureBytes: ByteArray = Base64.decode(signature, Base64.DEFAULT)
                                sigSet.add(signatureBytes)
                            }
                            result.add(sigSet)
                        }
                    }
                } else {
                    val signatures: Array<String> = resources.getStringArray(signaturesId)
                    val sigSet: MutableList<ByteArray> = mutableListOf()
                    for (signature in signatures) {
                        val signatureBytes: ByteArray = Base64.decode(signature, Base64.DEFAULT)
                        sigSet.add(signatureBytes)
                    }
                    result.add(sigSet)
                }
                return result
            } finally {
                typedArray.recycle()
            }
        }

        /**
         * The float is read only when the parser's current tag carries the android-namespace
         * attribute attrName. Otherwise the default is returned, even if the typed array holds a
         * value that came from a style or theme.
         */
        @JvmStatic
        fun a0(typedArray: TypedArray, parser: XmlPullParser, attrName: String, index: Int, defaultValue: Float): Float {
            if (!j0(parser, attrName)) {
                return defaultValue
            }
            return typedArray.getFloat(index, defaultValue)
        }

        /**
         * Reads a raw resource as text using the platform default charset. A '\n' is appended
         * after every line, including the last, so any non-empty result ends with a newline. An
         * IOException gives null, and the finally block closes the reader on both paths.
         */
        @JvmStatic
        fun a1(context: Context, resId: Int): String? {
            val inputStream = context.resources.openRawResource(resId)
            val reader = BufferedReader(InputStreamReader(inputStream))
            val builder = StringBuilder()
            try {
                while (true) {
                    val line = reader.readLine() ?: break
                    builder.append(line)
                    builder.append('\n')
                }
            } catch (e: IOException) {
                return null
            } finally {
                reader.close()
            }
            return builder.toString()
        }

        /**
         * Reverses Y0 for the five issuer strings it produces. Any other string, and null, give
         * null.
         */
        @JvmStatic
        fun b(url: String?): String? {
            return when (url) {
                "https://accounts.google.com" -> "google.com"
                "https://www.facebook.com" -> "facebook.com"
                "https://twitter.com" -> "twitter.com"
                "https://github.com" -> "github.com"
                "https://phone.firebase" -> "phone"
                else -> null
            }
        }

        /**
         * Same presence rule as a0, for an int value.
         */
        @JvmStatic
        fun b0(typedArray: TypedArray, parser: XmlPullParser, attrName: String, index: Int, defaultValue: Int): Int {
            if (!j0(parser, attrName)) {
                return defaultValue
            }
            return typedArray.getInt(index, defaultValue)
        }

        /**
         * Renames a media row in two updates. The first marks the row pending, and the second sets
         * the new display name and clears the pending flag in a single write. Failures are printed
         * and swallowed.
         */
        @JvmStatic
        fun b1(context: Context, displayName: String?, uri: Uri) {
            try {
                val contentResolver = context.contentResolver
                val values = ContentValues()
                values.put(MediaStore.Images.Media.IS_PENDING, 1)
                contentResolver.update(uri, values, null, null)
                values.clear()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                contentResolver.update(uri, values, null, null)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Returns null when the tag lacks the attribute. Otherwise it returns the typed array's
         * string, which can itself be null.
         */
        @JvmStatic
        fun c0(typedArray: TypedArray, parser: XmlResourceParser, attrName: String, index: Int): String? {
            if (!j0(parser, attrName)) {
                return null
            }
            return typedArray.getString(index)
        }

        /**
         * Saves the bitmap as a JPEG at quality 90 named "<currentTime>.jpg" in a Pictures
         * subfolder named after the app, and returns the new content uri. Returns null if anything
         * fails along the way.
         */
        @JvmStatic
        fun c1(activity: AppCompatActivity, bitmap: Bitmap, currentTime: Long): Uri? {
            try {
                val resolver = activity.contentResolver

                // Up to API 29, the JPEG is written straight to a file in the public Pictures
                // directory, and the row is inserted with the file's absolute path in DATA. From
                // API 30, the image is written through the resolver under a relative path instead.
                if (Build.VERSION.SDK_INT <= 29) {
                    val f_save = File(
                        Environment
                            .getExternalStoragePublicDirectory(
                                Environment
                                    .DIRECTORY_PICTURES,
                            ),
                        activity.getString(R.string.app_name),
                    )
                    if (!f_save.exists()) {
                        f_save.mkdirs()
                    }
                    val image = File(f_save, "$currentTime.jpg")
                    val values = ContentValues()
                    values.put(
                        MediaStore.Images.Media.DATA, image.absolutePath,
                    )
                    values.put(
                        MediaStore.Images.Media.DISPLAY_NAME,
                        "$currentTime.jpg",
                    )
                    values.put(MediaStore.Images.Media.DATE_ADDED, currentTime)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
                    values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime)
                    val imageUri = resolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
                    )
                    try {
                        val outputStream: OutputStream = FileOutputStream(image)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                        resolver.update(imageUri!!, values, null, null)
                        outputStream.flush()
                        outputStream.close()
                        MediaScanner(activity, imageUri.toString())
                        return imageUri
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    // This File is used only to build the relative path string: "$dir/" becomes
                    // "Pictures/<app name>/", relative to the storage root.
                    val dir = File(
                        Environment.DIRECTORY_PICTURES,
                        activity.getString(R.string.app_name),
                    )
                    val values = ContentValues()
                    values.put(
                        MediaStore.Images.Media.DISPLAY_NAME,
                        "$currentTime.jpg",
                    )
                    values.put(MediaStore.Images.Media.DATE_ADDED, currentTime)
                    values.put(MediaStore.Images.Media.DATE_TAKEN, currentTime)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
                    values.put(
                        MediaStore.Images.Media.DATE_MODIFIED, currentTime,
                    )
                    values.put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        "$dir${File.separator}",
                    )
                    // A pending row is hidden from other apps until IS_PENDING is set back to 0
                    // below, after the bytes have been written.
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1)
                    val imageUri = resolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
                    )
                    try {
                        val outputStream = resolver.openOutputStream(imageUri!!)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream!!)
                        values.clear()
                        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                        resolver.update(imageUri, values, null, null)
                        outputStream.flush()
                        outputStream.close()
                        MediaScanner(activity, imageUri.toString())
                        return imageUri
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        /**
         * Decides whether rect1 is a better focus candidate than rect2 from source in the given
         * direction, using beams (the strip source covers across that direction). rect1 can win
         * only when it is in the beam and rect2 is not. rect1 then wins outright if rect2 is not
         * ahead of source, or if the direction is left or right. Otherwise rect1's near gap must
         * be smaller than rect2's far-edge distance.
         */
        @JvmStatic
        fun d(
            direction: Int,
            source: Rect,
            rect1: Rect,
            rect2: Rect
        ): Boolean {
            val rect1InBeam = e(direction, source, rect1)
            val rect2InBeam = e(direction, source, rect2)
            if (rect2InBeam || !rect1InBeam) {
                return false
            }

            val rect2InDirection = when (direction) {
                17 -> source.left >= rect2.right
                33 -> source.top >= rect2.bottom
                66 -> source.right <= rect2.left
                130 -> source.bottom <= rect2.top
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            if (!rect2InDirection) {
                return true
            }
            // For left and right, an in-beam rect1 always beats an out-of-beam rect2 that is ahead
            // of source.
            if (direction == 17 || direction == 66) {
                return true
            }

            val farEdgeDistance = when (direction) {
                17 -> source.left - rect2.left
                33 -> source.top - rect2.top
                66 -> rect2.right - source.right
                130 -> rect2.bottom - source.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            // Example for FOCUS_UP (33) with source.top 500, where rect1's bottom is 400 (gap
            // 100). If rect2's top is 450, the far-edge distance is 50 and rect2 wins. If rect2's
            // top is 300, the distance is 200 and rect1 wins. max(1, ...) means a far-edge
            // distance of zero or less still requires a gap below 1, that is, exactly 0.
            return E0(direction, source, rect1) < Math.max(1, farEdgeDistance)
        }

        /**
         * Only on API 30 and later, inserts a pending entry in the primary external Files
         * collection named newFile, under relative path oldFile plus a separator. It fills the
         * entry with whatever an EmptyInputStream yields, then clears the pending flag. On earlier
         * APIs nothing happens. Failures are printed and nothing is returned.
         */
        @JvmStatic
        fun d1(context: Context, oldFile: File, newFile: String) {
            try {
                val resolver = context.contentResolver
                if (Build.VERSION.SDK_INT >= 30) {
                    val values = ContentValues()
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, newFile)
                    values.put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        "$oldFile${File.separator}",
                    )
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1)
                    val collection = MediaStore
                        .Files
                        .getContentUri("external_primary")
                    val newUri = resolver.insert(collection, values)
                    try {
                        val outputStream = resolver.openOutputStream(newUri!!)
                        val inputStream = EmptyInputStream()
                        val buffer = ByteArray(1024)
                        var lengthOld: Int
                        while (inputStream.read(buffer).also { lengthOld = it } > 0) {
                            outputStream!!.write(buffer, 0, lengthOld)
                        }
                        values.clear()
                        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                        resolver.update(newUri, values, null, null)
                        outputStream!!.flush()
                        outputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Whether dest overlaps the beam of source perpendicular to the direction.
        @JvmStatic
        fun e(direction: Int, source: Rect, dest: Rect): Boolean {
            // Edges that touch count as overlapping, because both comparisons are strict. For
            // example, a source spanning 100 to 200 vertically and a dest whose bottom is 100 give
            // true for left and right.
            return when (direction) {
                17, 66 -> !(dest.bottom < source.top || dest.top > source.bottom)
                33, 130 -> !(dest.right < source.left || dest.left > source.right)
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Prefers the string at index and reads fallbackIndex only when the first is null.
         */
        @JvmStatic
        fun e0(typedArray: TypedArray, index: Int, fallbackIndex: Int): String? {
            val string = typedArray.getString(index)
            return string ?: typedArray.getString(fallbackIndex)
        }

        /**
         * Log tags get the "TRuntime." prefix, which is 9 characters. Before API 26, only tags up
         * to 14 characters survive whole. A 20-character tag becomes 29 characters and is cut to
         * its first 23.
         */
        @JvmStatic
        fun f0(tag: String): String {
            return if (Build.VERSION.SDK_INT < 26) {
                // Log tags are limited to 23 characters before API 26.
                val prefix = "TRuntime.$tag"
                if (prefix.length > 23) prefix.substring(0, 23) else prefix
            } else {
                "TRuntime.$tag"
            }
        }

        /**
         * Finds the mount path of a storage volume. The volume is matched when the name is
         * "primary" and the volume is primary, or when the name equals the volume's uuid. Returns
         * null when no volume matches, when the name is null, or when any exception occurs.
         */
        @JvmStatic
        fun h0(context: Context, storageVolumeName: String?): String? {
            return if (Build.VERSION.SDK_INT >= 30) {
                try {
                    val mStorageManager =
                        context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                    val volumes: MutableList<StorageVolume> = mStorageManager.storageVolumes
                    for (volume in volumes) {
                        // The primary check comes first for each volume, so "primary" matches
                        // before any uuid comparison is made.
                        if (volume.isPrimary && "primary" == storageVolumeName) {
                            return volume.directory!!.path
                        }

                        val uuid = volume.uuid
                        if (uuid != null && uuid == storageVolumeName) {
                            return volume.directory!!.path
                        }
                    }
                    null
                } catch (
                    e: Exception,
                ) {
                    null
                }
            } else {
                try {
                    val mStorageManager =
                        context.getSystemService(Context.STORAGE_SERVICE) as StorageManager

                    // Before API 30, the volume list, path, uuid and primary flag are read through
                    // reflection on StorageManager and StorageVolume, by method name.
                    val storageVolumeClazz = Class.forName("android.os.storage.StorageVolume")

                    val getVolumeList = mStorageManager.javaClass.getMethod("getVolumeList")

                    val uuidMethod = storageVolumeClazz.getMethod("getUuid")

                    val getPath = storageVolumeClazz.getMethod("getPath")

                    val isPrimaryMethod = storageVolumeClazz.getMethod("isPrimary")

                    val result =
                        getVolumeList.invoke(mStorageManager)!!

                    val length = java.lang.reflect.Array.getLength(result)

                    for (index in 0 until length) {
                        val storageVolumeElement = java.lang.reflect.Array.get(result, index)

                        val uuid = uuidMethod.invoke(storageVolumeElement) as String?

                        val primary =
                            isPrimaryMethod.invoke(storageVolumeElement) as Boolean

                        if (primary && "primary" == storageVolumeName) {
                            return getPath.invoke(storageVolumeElement) as String?
                        }

                        if (uuid != null && uuid == storageVolumeName) {
                            return getPath.invoke(storageVolumeElement) as String?
                        }
                    }
                    null
                } catch (e: Exception) {
                    null
                }
            }
        }

        /**
         * Passes the elevation to the background drawable, so any elevation-dependent rendering of
         * that drawable uses value.
         */
        @JvmStatic
        fun h1(contentView: View, value: Float) {
            val background = contentView.background
            // Backgrounds other than MaterialShapeDrawable are left untouched.
            if (background is MaterialShapeDrawable) {
                background.setElevation(value)
            }
        }

        /**
         * Restarts the activity by finishing it and starting a new Intent for the same class. The
         * new Intent is built from scratch, so extras and flags from the original launch are not
         * carried over.
         */
        @JvmStatic
        fun i(activity: Activity) {
            activity.finish()
            val intent = Intent(activity, activity.javaClass)
            activity.startActivity(intent)
        }

        /**
         * Reads one pending GL error after op. If there is one, it logs and throws a
         * RuntimeException whose message carries op and the code in hex, for example
         * "glAttachShader: glError 0x502" for code 1282. The absence of an exception is what tells
         * callers that each step succeeded.
         */
        @JvmStatic
        fun j(op: String) {
            val error = GLES20.glGetError()
            if (error != GLES20.GL_NO_ERROR) {
                val msg = op + ": glError 0x" + Integer.toHexString(error)
                Log.e("GlUtil", msg)
                throw RuntimeException(msg)
            }
        }

        /**
         * Tests whether the parser's current tag carries attrName in the android namespace. This
         * presence test is what gates a0, b0 and c0.
         */
        @JvmStatic
        fun j0(
            parser: XmlPullParser,
            attrName: String
        ): Boolean {
            return parser.getAttributeValue(
                "http://schemas.android.com/apk/res/android", attrName,
            ) != null
        }

        /**
         * A null closeable is a no-op.
         */
        @JvmStatic
        fun k(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                // With no cause, a failing close propagates. With a cause, the close failure goes
                // to addSuppressed on the cause and is not thrown.
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (t: Throwable) {
                        cause.addSuppressed(t)
                    }
                }
            }
        }

        // Index of a single-bit type value.
        @JvmStatic
        fun k0(type: Int): Int {
            // Each power of two from 1 to 256 maps to its bit position, so 16 gives 4 and 256
            // gives 8. Zero, values that are not powers of two, and anything above 256 throw.
            return when (type) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=" + type)
            }
        }

        /**
         * Maps 0 to 1 and 1 to 2. Any other value throws, with a message naming BackoffPolicy.
         */
        @JvmStatic
        fun l0(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                else -> throw IllegalArgumentException("Could not convert " + value + " to BackoffPolicy")
            }
        }

        /**
         * Hands the view and its MaterialShapeDrawable background to
         * MaterialShapeUtils.setParentAbsoluteElevation, which sets the drawable's parent absolute
         * elevation from the view.
         */
        @JvmStatic
        fun l1(view: View) {
            val background = view.background
            // Backgrounds other than MaterialShapeDrawable are left untouched.
            if (background is MaterialShapeDrawable) {
                MaterialShapeUtils.setParentAbsoluteElevation(view, background)
            }
        }

        /**
         * On API 30 and later, copies the content at oldUri into a new pending entry in the
         * primary external Files collection. The entry is named fromPath and placed under relative
         * path oldFile plus a separator. The pending flag is cleared after the copy and the new
         * uri is returned. Earlier APIs, and failures, give null.
         */
        @JvmStatic
        fun n(context: Context, oldUri: Uri, oldFile: File, fromPath: String): Uri? {
            try {
                val resolver = context.contentResolver
                if (Build.VERSION.SDK_INT >= 30) {
                    val values = ContentValues()
                    // use closes the input stream on every exit from the block, including the
                    // return inside the IOException handler.
                    resolver.openInputStream(oldUri).use { inputStream ->
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fromPath)
                    values.put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        "$oldFile${File.separator}",
                    )
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1)

                    val collection = MediaStore
                        .Files
                        .getContentUri("external_primary")
                    val newUri = resolver.insert(collection, values)
                    try {
                        val outputStream = resolver.openOutputStream(newUri!!)
                        val buffer = ByteArray(1024)
                        var lengthOld: Int
                        // The copy moves up to 1024 bytes per read and stops once read returns 0
                        // or -1.
                        while (inputStream!!.read(buffer).also { lengthOld = it } > 0) {
                            outputStream!!.write(buffer, 0, lengthOld)
                        }
                        values.clear()
                        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                        resolver.update(newUri, values, null, null)
                        outputStream!!.flush()
                        outputStream.close()
                        return newUri
                    } catch (e: IOException) {
                        e.printStackTrace()
                        return null
                    }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        /**
         * Maps 0 to 1 and 1 to 2. Any other value throws, with a message naming OutOfQuotaPolicy.
         */
        @JvmStatic
        fun n0(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                else -> throw IllegalArgumentException("Could not convert " + value + " to OutOfQuotaPolicy")
            }
        }

        /**
         * On API 30 and later, copies the bytes of file_org into a new image row named after file,
         * with all three dates set to currentTime. The row is placed under DCIM when from_path
         * mentions DCIM, and under Pictures otherwise. Earlier APIs only open and close the input
         * file. Failures are printed.
         */
        @JvmStatic
        fun o(activity: AppCompatActivity, from_path: String, file: File, file_org: File, currentTime: Long) {
            try {
                val resolver = activity.contentResolver
                FileInputStream(file_org).use { fileInputStream ->

                if (Build.VERSION.SDK_INT > 29) {
                    // Create a File object named dir
                    val dir = if (from_path.contains("DCIM")) {
                        val f_save =
                            if (from_path.contains("storage/emulated/0/DCIM/")) {
                                from_path.replace(
                                    "storage/emulated/0/DCIM/", "",
                                )
                            } else {
                                from_path
                            }
                        File(Environment.DIRECTORY_DCIM, f_save)
                    } else {
                        val f_save = if (from_path.contains("storage/emulated/0/Pictures/")) {
                            from_path.replace(
                                "storage/emulated/0/Pictures/", "",
                            )
                        } else {
                            from_path
                        }
                        File(Environment.DIRECTORY_PICTURES, f_save)
                    }
                    // Create a ContentValues object
                    val values = ContentValues()
                    // Set the DISPLAY_NAME in the ContentValues object to the name of the file
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                    // Set the dates in the ContentValues object to the given time
                    values.put(MediaStore.Images.Media.DATE_ADDED, currentTime)
                    values.put(MediaStore.Images.Media.DATE_TAKEN, currentTime)
                    values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime)
                    // Set the RELATIVE_PATH in the ContentValues object to dir with a file separator added to the end
                    values.put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        "$dir${File.separator}",
                    )
                    // Set the IS_PENDING in the ContentValues object to 1
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1)
                    // Set the MIME_TYPE in the ContentValues object to "image/*"
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/*")
                    // Insert the ContentValues object into the EXTERNAL_CONTENT_URI of the Images.Media class and store the resulting Uri
                    val imageUri = resolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
                    )
                    // The pending flag is cleared only after the whole copy succeeds. If the copy
                    // throws, the row stays pending.
                    try {
                        val outputStream = resolver.openOutputStream(imageUri!!)
                        val buffer = ByteArray(1024)
                        var lengthOld: Int
                        while (fileInputStream.read(buffer).also { lengthOld = it } > 0) {
                            outputStream!!.write(buffer, 0, lengthOld)
                        }
                        values.clear()
                        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                        resolver.update(imageUri, values, null, null)
                        outputStream!!.flush()
                        outputStream.close()
                        MediaScanner(activity, imageUri.toString())
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Same flow as o, but reads from a content uri, stamps all three dates with the current
         * time in milliseconds, and sets the MIME type from the file extension. Returns the new
         * uri on API 30 and later, and null on earlier APIs or on any exception.
         */
        @JvmStatic
        fun p(context: Context, oldUri: Uri, file: File, storagePath: String): Uri? {
            return try {
                val resolver = context.contentResolver
                resolver.openInputStream(oldUri).use { inputStream ->
                var newUri: Uri? = null
                if (Build.VERSION.SDK_INT > 29) {
                    val relativePath = if (storagePath.contains("DCIM")) {
                        val replacedPath = if (storagePath.contains("storage/emulated/0/DCIM/")) {
                            storagePath.replace(
                                "storage/emulated/0/DCIM/", "",
                            )
                        } else {
                            storagePath
                        }
                        File(Environment.DIRECTORY_DCIM, replacedPath)
                    } else {
                        val replacedPath = if (storagePath.contains("storage/emulated/0/Pictures/")) {
                            storagePath.replace(
                                "storage/emulated/0/Pictures/", "",
                            )
                        } else {
                            storagePath
                        }
                        File(Environment.DIRECTORY_PICTURES, replacedPath)
                    }

                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                        put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis())
                        put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
                        put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis())
                        put(
                            MediaStore.Images.Media.RELATIVE_PATH,
                            "$relativePath${File.separator}",
                        )
                        put(MediaStore.MediaColumns.IS_PENDING, 1)
                    }
                    // The extension is the text after the last dot, compared case-sensitively.
                    // "photo.png" gives image/png. "IMG.PNG", or a name with no dot, matches
                    // nothing, so no MIME type is put.
                    val parts = file.name.split("\\.".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    val extension = parts[parts.size - 1]
                    when (extension) {
                        "jpg", "jpeg" -> values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        "png" -> values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        "gif" -> values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif")
                    }

                    newUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    val outputStream = resolver.openOutputStream(newUri!!)
                    val buffer = ByteArray(1024)
                    var lengthOld: Int
                    while (inputStream!!.read(buffer).also { lengthOld = it } > 0) {
                        outputStream!!.write(buffer, 0, lengthOld)
                    }
                    values.clear()
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    resolver.update(newUri, values, null, null)
                    outputStream!!.flush()
                    outputStream.close()
                    MediaScanner(context, newUri.toString())
                }
                newUri
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }

        @JvmStatic
        fun q(context: Context, uri: Uri, fileName: String, documentFile: DocumentFile, file: File): String? {
            var filePath: String? = null
            try {
                context.contentResolver.openInputStream(uri).use { inputStream ->
                val newFile = documentFile.createFile("*/*", fileName)
                context.contentResolver.openOutputStream(Objects.requireNonNull<DocumentFile>(newFile).uri).use { outputStream ->
                val buffer = ByteArray(1024)
                var length: Int
                while (inputStream!!.read(buffer).also { length = it } > 0) {
                    outputStream!!.write(buffer, 0, length)
                }
                inputStream.close()
                outputStream!!.flush()
                outputStream.close()
                filePath = file.absolutePath
                }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return filePath
        }

        /**
         * q0, r0 and s0 check for API 30, API 33 (TIRAMISU) and API 34 or later, respectively.
         */
        @JvmStatic
        fun q0(): Boolean {
            return Build.VERSION.SDK_INT >= 30
        }

        /**
         * Every branch returns its input unchanged, so the result always equals providerId.
         */
        @JvmStatic
        fun q1(providerId: String): String {
            return when (providerId) {
                "google.com" -> "google.com"
                "facebook.com" -> "facebook.com"
                "twitter.com" -> "twitter.com"
                "github.com" -> "github.com"
                "password" -> "password"
                "phone" -> "phone"
                "emailLink" -> "emailLink"
                else -> providerId
            }
        }

        /**
         * Copies from_file into a new pending entry in the primary external Files collection,
         * named to_file.name and placed under to_file's parent path plus a separator. All three
         * dates come from from_file.lastModified(), in milliseconds. newUri is assigned right
         * after the insert, so the inserted row is returned even if the copy step throws. The
         * result is null only when the insert itself fails.
         */
        @JvmStatic
        fun r(context: Context, from_file: File, to_file: File): Uri? {
            var newUri: Uri? = null
            try {
                val resolver = context.contentResolver
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, to_file.name)
                values.put(MediaStore.MediaColumns.DATE_ADDED, from_file.lastModified())
                values.put(MediaStore.MediaColumns.DATE_TAKEN, from_file.lastModified())
                values.put(
                    MediaStore.MediaColumns.DATE_MODIFIED, from_file.lastModified(),
                )
                values.put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    "${to_file.parentFile}${File.separator}",
                )
                values.put(MediaStore.MediaColumns.IS_PENDING, 1)

                val collection = MediaStore
                    .Files
                    .getContentUri("external_primary")

                newUri = resolver.insert(collection, values)
                try {
                    val inputStream = FileInputStream(from_file)
                    val outputStream = resolver.openOutputStream(newUri!!)
                    val buffer = ByteArray(1024)
                    var lengthOld: Int
                    while (inputStream.read(buffer).also { lengthOld = it } > 0) {
                        outputStream!!.write(buffer, 0, lengthOld)
                    }
                    values.clear()
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    resolver.update(newUri, values, null, null)
                    inputStream.close()
                    outputStream!!.flush()
                    outputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return newUri
        }

        @JvmStatic
        fun r0(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        }

        /**
         * Skips to the end of the current element. The parser must be positioned on a START_TAG,
         * which is why depth starts at 1. For example, starting at <a> in <a><b/></a>: <b> raises
         * depth to 2, </b> lowers it to 1, and </a> lowers it to 0 and stops the loop.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun r1(parser: XmlResourceParser) {
            var depth = 1
            while (depth > 0) {
                when (parser.next()) {
                    XmlPullParser.END_TAG -> depth--
                    XmlPullParser.START_TAG -> depth++
                }
            }
        }

        /**
         * Copies the content at oldUri into oldFile, constructs a MediaScanner for the file's
         * path, and returns that absolute path. Any failure, including a null input stream, is
         * printed and gives null.
         */
        @JvmStatic
        fun s(context: Context, oldUri: Uri, oldFile: File): String? {
            var pathCopy: String? = null
            try {
                val inputStream = context.contentResolver.openInputStream(oldUri)
                val outputStream: OutputStream = FileOutputStream(oldFile)
                val buffer = ByteArray(1024)
                var lengthOld: Int
                while (inputStream!!.read(buffer).also { lengthOld = it } > 0) {
                    outputStream.write(buffer, 0, lengthOld)
                }
                inputStream.close()
                val copiedPath = oldFile.absolutePath
                MediaScanner(context, oldFile.absolutePath)
                outputStream.flush()
                outputStream.close()
                pathCopy = copiedPath
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return pathCopy
        }

        @JvmStatic
        fun s0(): Boolean = Build.VERSION.SDK_INT >= 34

        /**
         * Video counterpart of o. On API 30 and later, the bytes of file_org go into a new video
         * row under Movies, with all three dates set to currentTime. Example:
         * "storage/emulated/0/Movies/Clips" becomes the relative path "Movies/Clips/".
         */
        @JvmStatic
        fun t(activity: AppCompatActivity, from_path: String, file: File, file_org: File, currentTime: Long) {
            try {
                val resolver = activity.contentResolver
                FileInputStream(file_org).use { fileInputStream ->
                if (Build.VERSION.SDK_INT > 29) {
                    val f_save = if (from_path.contains("storage/emulated/0/Movies/")) {
                        from_path.replace(
                            "storage/emulated/0/Movies/", "",
                        )
                    } else {
                        from_path
                    }
                    val dir = File(Environment.DIRECTORY_MOVIES, f_save)
                    val values = ContentValues()
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
                    values.put(MediaStore.Video.Media.DATE_ADDED, currentTime)
                    values.put(MediaStore.Video.Media.DATE_TAKEN, currentTime)
                    values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime)
                    values.put(
                        MediaStore.Video.Media.RELATIVE_PATH,
                        "$dir${File.separator}",
                    )
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1)
                    // The extension is taken from file_org while the display name comes from file.
                    // An extension outside the list leaves the row without a MIME type.
                    val parts: Array<String> = file_org.name.split("\\.".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    val extension = parts[parts.size - 1]
                    var mimeType: String? = null
                    when (extension) {
                        "3gpp" -> mimeType = "video/3gpp"
                        "mp4" -> mimeType = "video/mp4"
                        "mov" -> mimeType = "video/mov"
                        "flv" -> mimeType = "video/flv"
                        "avi" -> mimeType = "video/avi"
                        "avchd" -> mimeType = "video/avchd"
                        "webm" -> mimeType = "video/webm"
                        "mkv" -> mimeType = "video/mkv"
                        "m4v" -> mimeType = "video/m4v"
                    }
                    if (mimeType != null) {
                        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
                    }
                    val videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                    try {
                        val outputStream = resolver.openOutputStream(videoUri!!)
                        val buffer = ByteArray(1024)
                        var lengthOld: Int
                        while (fileInputStream.read(buffer).also { lengthOld = it } > 0) {
                            outputStream!!.write(buffer, 0, lengthOld)
                        }
                        values.clear()
                        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                        resolver.update(videoUri, values, null, null)
                        outputStream!!.flush()
                        outputStream.close()
                        MediaScanner(activity, videoUri.toString())
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Whether dest lies in the given direction from source.
        @JvmStatic
        fun t0(direction: Int, source: Rect, dest: Rect): Boolean {
            // Example for 17 (left), with source left 100 and right 200. A dest spanning 20 to 80
            // gives true. A dest spanning 120 to 180 gives false, because source.left <=
            // dest.left.
            return when (direction) {
                17 -> !((source.right <= dest.right && source.left < dest.right) || source.left <= dest.left)
                33 -> !((source.bottom <= dest.bottom && source.top < dest.bottom) || source.top <= dest.top)
                66 -> !((source.left >= dest.left && source.right > dest.left) || source.right >= dest.right)
                130 -> !((source.top >= dest.top && source.bottom > dest.top) || source.bottom >= dest.bottom)
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Starts a chooser for picking an image, with request code 200, so the result comes back
         * through onActivityResult. Camera capture apps are offered first, each told to write to
         * pickImageResult.jpeg in the external cache directory when that directory exists. Gallery
         * apps come from ACTION_GET_CONTENT, falling back to ACTION_PICK when none handle it.
         */
        @JvmStatic
        fun t1(activity: Activity) {
            val pickImageTitle = activity.getString(R.string.pick_image_intent_chooser_title)
            val galleryIntents = ArrayList<Intent>()
            val packageManager = activity.packageManager

            // Camera intents are left out when v0 reports the CAMERA permission as declared but
            // not granted, because launching image capture in that state fails.
            if (!v0(activity)) {
                val cameraIntents = ArrayList<Intent>()
                val cacheDir = activity.externalCacheDir
                val cameraImageUri: Uri? = if (cacheDir != null) {
                    Uri.fromFile(
                        File(
                            cacheDir.path,
                            "pickImageResult.jpeg",
                        ),
                    )
                } else {
                    null
                }

                val captureIntent =
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val listCam =
                    packageManager.queryIntentActivities(captureIntent, 0)

                for (res in listCam) {
                    val cameraIntent = Intent(captureIntent)
                    val activityInfo = res.activityInfo
                    cameraIntent.component = ComponentName(activityInfo.packageName, activityInfo.name)
                    cameraIntent.setPackage(res.activityInfo.packageName)
                    if (cameraImageUri != null) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
                    }
                    cameraIntents.add(cameraIntent)
                }

                galleryIntents.addAll(cameraIntents)
            }

            val galleryIntent = Y(
                packageManager,
                Intent.ACTION_GET_CONTENT,
            )
            galleryIntents.addAll(
                if (galleryIntent.size == 0) Y(packageManager, Intent.ACTION_PICK) else galleryIntent
            )

            val mainIntent: Intent
            // The last collected intent becomes the chooser's main intent and the rest go in
            // EXTRA_INITIAL_INTENTS. That makes the main intent a gallery app when any exist, and
            // otherwise the last camera app. With nothing collected, the chooser wraps an empty
            // Intent.
            if (galleryIntents.isEmpty()) {
                mainIntent = Intent()
            } else {
                mainIntent = galleryIntents[galleryIntents.size - 1]
                galleryIntents.removeAt(galleryIntents.size - 1)
            }

            val chooserIntent =
                Intent.createChooser(
                    mainIntent,
                    pickImageTitle,
                )
            // Add all other intents
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS, galleryIntents.toTypedArray<Parcelable>(),
            )
            activity.startActivityForResult(chooserIntent, 200)
        }

        /**
         * Video counterpart of p. On API 30 and later, it copies from a content uri into a new
         * video row under Movies, sets the MIME type from file's extension, and returns the new
         * uri. Earlier APIs, and exceptions, give null.
         */
        @JvmStatic
        fun u(context: Context, oldUri: Uri, file: File, storagePath: String): Uri? {
            return try {
                val resolver = context.contentResolver
                resolver.openInputStream(oldUri).use { inputStream ->
                var newUri: Uri? = null
                if (Build.VERSION.SDK_INT > 29) {
                    val replacedPath = if (storagePath.contains("storage/emulated/0/Movies/")) {
                        storagePath.replace(
                            "storage/emulated/0/Movies/", "",
                        )
                    } else {
                        storagePath
                    }
                    val relativePath =
                        File(Environment.DIRECTORY_MOVIES, replacedPath)
                    val values = ContentValues().apply {
                        put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
                        put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis())
                        put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
                        put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis())
                        put(
                            MediaStore.Video.Media.RELATIVE_PATH,
                            "$relativePath${File.separator}",
                        )
                        put(MediaStore.MediaColumns.IS_PENDING, 1)
                    }
                    val parts: Array<String> = file.name.split("\\.".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    val extension = parts[parts.size - 1]
                    var mimeType: String? = null
                    when (extension) {
                        "3gpp" -> mimeType = "video/3gpp"
                        "mp4" -> mimeType = "video/mp4"
                        "mov" -> mimeType = "video/mov"
                        "flv" -> mimeType = "video/flv"
                        "avi" -> mimeType = "video/avi"
                        "avchd" -> mimeType = "video/avchd"
                        "webm" -> mimeType = "video/webm"
                        "mkv" -> mimeType = "video/mkv"
                        "m4v" -> mimeType = "video/m4v"
                    }
                    if (mimeType != null) {
                        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
                    }
                    newUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                    val outputStream = resolver.openOutputStream(newUri!!)
                    val buffer = ByteArray(1024)
                    var lengthOld: Int
                    while (inputStream!!.read(buffer).also { lengthOld = it } > 0) {
                        outputStream!!.write(buffer, 0, lengthOld)
                    }
                    values.clear()
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    resolver.update(newUri, values, null, null)
                    outputStream!!.flush()
                    outputStream.close()
                    MediaScanner(context, newUri.toString())
                }
                newUri
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }

        /**
         * Returns true only when the manifest requests CAMERA and it is not yet granted. An app
         * that never declares CAMERA gets false, as does one whose package lookup fails.
         */
        @JvmStatic
        fun v0(context: Context): Boolean {
            val packageName = context.packageName

            // check that Manifest declares CAMERA permission
            var hasDeclaredPermission = false
            try {
                val permissions =
                    context
                        .packageManager
                        .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
                        .requestedPermissions
                if (permissions != null && permissions.size > 0) {
                    for (permission in permissions) {
                        if (permission.equals("android.permission.CAMERA", ignoreCase = true)) {
                            hasDeclaredPermission = true
                            break
                        }
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // declared but not granted yet
            return hasDeclaredPermission && context.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
        }

        /**
         * Rethrows fatal errors (VirtualMachineError, ThreadDeath, LinkageError). It returns
         * normally for any other throwable, leaving the caller to handle it.
         */
        @JvmStatic
        fun v1(error: Throwable) {
            if (error is VirtualMachineError) {
                throw error
            }
            if (error is ThreadDeath) {
                throw error
            }
            if (error is LinkageError) {
                throw error
            }
        }

        @JvmStatic
        fun w(value: Int): CornerTreatment {
            // Only 1 selects CutCornerTreatment; every other value, 0 included, gives
            // RoundedCornerTreatment.
            return when (value) {
                0 -> RoundedCornerTreatment()
                1 -> CutCornerTreatment()
                else -> RoundedCornerTreatment()
            }
        }

        /**
         * True once the user's font scale reaches 1.3. For example, 1.3 gives true and 1.15 gives
         * false.
         */
        @JvmStatic
        fun w0(context: Context): Boolean {
            return context.resources.configuration.fontScale >= 1.3f
        }

        // True when read permission is missing and the uri cannot be opened.
        @JvmStatic
        fun x0(context: Context, uri: Uri): Boolean {
            if (context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                try {
                    context.contentResolver.openInputStream(uri)?.close()
                    return false
                } catch (e: Exception) {
                    return true
                }
            }
            return false
        }

        /**
         * Copies the first entry, in insertion order, into an immutable one-entry map. An empty
         * map throws NoSuchElementException from next().
         */
        @JvmStatic
        fun x1(map: LinkedHashMap<*, *>): Map<*, *> {
            val entry = map.entries.iterator().next()
            return Collections.singletonMap(entry.key, entry.value)
        }

        /**
         * Builds a GL program from the shared vertex shader in R.raw.vertex_shader and the given
         * fragment shader resource. It returns the program handle, or 0 when either shader fails
         * to compile or linking fails. A GL error on any checked step makes j throw instead.
         */
        @JvmStatic
        fun y(context: Context, fragmentShaderResId: Int): Int {
            val vertexSource = a1(context, R.raw.vertex_shader)
            val fragmentSource = a1(context, fragmentShaderResId)
            val vertexShader = D0(GLES20.GL_VERTEX_SHADER, vertexSource)
            var program = 0
            if (vertexShader != 0) {
                val fragmentShader = D0(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
                if (fragmentShader != 0) {
                    val created = GLES20.glCreateProgram()
                    j("glCreateProgram")
                    if (created == 0) {
                        Log.e("GlUtil", "Could not create program")
                    }
                    GLES20.glAttachShader(created, vertexShader)
                    j("glAttachShader")
                    GLES20.glAttachShader(created, fragmentShader)
                    j("glAttachShader")
                    GLES20.glLinkProgram(created)
                    val linkStatus = IntArray(1)
                    GLES20.glGetProgramiv(created, GLES20.GL_LINK_STATUS, linkStatus, 0)
                    // On a failed link, the program is deleted after its info log is read, and the
                    // result stays 0.
                    if (linkStatus[0] != GLES20.GL_TRUE) {
                        Log.e("GlUtil", "Could not link program: ")
                        Log.e("GlUtil", GLES20.glGetProgramInfoLog(created))
                        GLES20.glDeleteProgram(created)
                    } else {
                        program = created
                    }
                }
            }
            return program
        }

        /**
         * isSpaceChar also accepts Unicode space separators such as the no-break space U+00A0,
         * which isWhitespace rejects.
         */
        @JvmStatic
        fun y0(ch: Char): Boolean {
            return Character.isWhitespace(ch) || Character.isSpaceChar(ch)
        }

        /**
         * Because && binds tighter than ||, the value 4 counts only when the matching top flag is
         * not 2, while 1 or 2 always count. Example: leftStart 4, topStart 2 and leftEnd 0 give
         * false. Changing leftEnd to 1 gives true.
         */
        @JvmStatic
        fun y1(topStartFlag: Int, topEndFlag: Int, leftStartFlag: Int, leftEndFlag: Int): Boolean {
            return (leftStartFlag == 1 || leftStartFlag == 2 || leftStartFlag == 4 && topStartFlag != 2) ||
                    (leftEndFlag == 1 || leftEndFlag == 2 || leftEndFlag == 4 && topEndFlag != 2)
        }

        /**
         * Generates one texture, binds it to target, and sets linear min and mag filtering with
         * clamp-to-edge wrapping on both axes. When a bitmap is given, it is uploaded as level 0.
         * Returns the texture name. Every checked GL step throws through j on error.
         */
        @JvmStatic
        fun z(target: Int, bitmap: Bitmap?): Int {
            val textures = IntArray(1)
            GLES20.glGenTextures(1, textures, 0)
            j("glGenTextures")
            GLES20.glBindTexture(target, textures[0])
            j("glBindTexture " + textures[0])
            val linear = GLES20.GL_LINEAR.toFloat()
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, linear)
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, linear)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            if (bitmap != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            }
            j("glTexParameter")
            return textures[0]
        }
    }

    /**
     * Default behavior for subclasses that do not override: N0 does nothing, T0, W0, l and p0
     * return false, and s1 returns null.
     */
    open fun N0() {}

    open fun T0(event: KeyEvent): Boolean = false

    open fun W0(): Boolean = false

    open fun l(): Boolean = false

    open fun p0(): Boolean = false

    open fun s1(callback: ActionMode.Callback): ActionMode? = null

    abstract fun D(value: Boolean)

    abstract fun M0()

    abstract fun O0(throwable: Throwable)

    abstract fun P0(value: Int)

    abstract fun Q0(typeface: Typeface)

    abstract fun R0(keyCode: Int, event: KeyEvent): Boolean

    abstract fun S(): Int

    abstract fun e1(value: Boolean)

    abstract fun f1(value: Boolean)

    abstract fun g0(): Context

    abstract fun g1()

    abstract fun i1(value: Int)

    abstract fun j1(value: Int)

    abstract fun m(): Boolean

    abstract fun n1(value: Boolean)

    abstract fun o1(value: String)

    abstract fun p1(value: CharSequence)
}
