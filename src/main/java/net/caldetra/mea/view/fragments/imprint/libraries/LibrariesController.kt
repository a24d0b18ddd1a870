/*
 * Builds the list of library entries by scanning raw resources whose names start with "library_",
 * parsing each one as a small XML document and sorting the results by name. parseLibrary walks the
 * children of a library root element. It hands each known element to a read helper, which checks
 * the start and end tags around readText, and passes unknown elements to skip. Each helper leaves
 * the parser on its element's end tag. That is what lets the parseLibrary loop stop only at the
 * root's closing tag.
 */
package net.caldetra.mea.view.fragments.imprint.libraries

import android.util.Xml

import java.io.IOException
import java.io.InputStream

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.view.fragments.imprint.libraries.parent.Library

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object LibrariesController {

    fun buildLibrariesList(): List<Library> {

        val librariesList: ArrayList<Library> = arrayListOf()
        // Reflects over the generated R.raw fields to get resource names. Each name is then
        // resolved back to an id with getIdentifier against the current activity's package.
        val fields = R.raw::class.java.fields
        val context = Main.getContext()
        val resources = context.resources

        val controller = Controller.getInstance()
        val currentActivity = controller.currentActivity

        for (field in fields) {
            val name = field.name
            if (name.startsWith("library_")) {
                try {
                    val ins = resources.openRawResource(resources.getIdentifier(name,
                            "raw", currentActivity!!.packageName))
                    librariesList.add(parseLibrary(ins))
                } catch (e: XmlPullParserException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        // order librariesList by name
        librariesList.sortWith(Comparator
        { o, o2 -> o.name!!.compareTo(o2.name!!, ignoreCase = true) })
        return librariesList
    }

    @Throws(XmlPullParserException::class, IOException::class)
    fun parseLibrary(inputStream: InputStream): Library {
        try {
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(inputStream, null)
            parser.nextTag()

            var name: String? = null
            var description: String? = null
            var license: String? = null
            var author: String? = null
            var link: String? = null

            // The root element must be library; otherwise an XmlPullParserException is thrown.
            parser.require(XmlPullParser.START_TAG, null, "library")

            // The loop ends at the first END_TAG seen here, which is the root's, because each
            // child handler consumes its own end tag. A missing element leaves its field null, and
            // a repeated one keeps the last value.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) {
                    continue
                }

                when(parser.name){
                    "name" -> name = readName(parser)
                    "description" -> description = readDescription(parser)
                    "author" -> author = readAuthor(parser)
                    "license" -> license = readLicense(parser)
                    "link" -> link = readLink(parser)
                    else -> skip(parser)
                }
            }

            return Library(name, author, description, license, link)


        } finally {
            // The stream is closed whether parsing succeeds or throws.
            inputStream.close()
        }

    }


    @Throws(IOException::class, XmlPullParserException::class)
    private fun readName(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, null, "name")
        val name = readText(parser)
        parser.require(XmlPullParser.END_TAG, null, "name")
        return name
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readAuthor(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, null, "author")
        val author = readText(parser)
        parser.require(XmlPullParser.END_TAG, null, "author")
        return author
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readDescription(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, null, "description")
        val description = readText(parser)
        parser.require(XmlPullParser.END_TAG, null, "description")
        return description
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readLicense(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, null, "license")
        val license = readText(parser)
        parser.require(XmlPullParser.END_TAG, null, "license")
        return license
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readLink(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, null, "link")
        val link = readText(parser)
        parser.require(XmlPullParser.END_TAG, null, "link")
        return link
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readText(parser: XmlPullParser): String {
        var result = ""
        // For <name>Foo</name>, next() returns TEXT "Foo" and nextTag() moves to </name>. For an
        // empty <name/>, next() already lands on the end tag, and "" is returned.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.text
            parser.nextTag()
        }
        return result
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun skip(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }
        // Counts nesting depth so the whole subtree is consumed. For <extra><a/></extra>, <a>
        // raises depth to 2, </a> lowers it to 1 and </extra> lowers it to 0, leaving the parser
        // on the skipped element's end tag.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }


}
