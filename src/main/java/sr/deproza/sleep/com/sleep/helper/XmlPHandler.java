/*
 * Turns the sound list XML into PojoFener objects in document order. A sound start tag opens a new
 * object, and each TEXT event stores its trimmed text. The end tag of id, name or stream copies
 * the most recent stored text into the open object. The closing sound tag appends that object to
 * the list.
 */
package sr.deproza.sleep.com.sleep.helper;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the sound list of besiktas.xml: one sound element a sound, holding id, name and stream.
 */
public class XmlPHandler {

    public static List<PojoFener> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        List<PojoFener> pojoFeners = new ArrayList<>();
        PojoFener pojo = null;
        String text = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // getName is null on TEXT events, but each branch tests the event first, so tag.equals
            // is never reached with null.
            String tag = parser.getName();
            if (event == XmlPullParser.START_TAG && tag.equals("sound")) {
                pojo = new PojoFener();
            } else if (event == XmlPullParser.TEXT) {
                text = parser.getText().trim();
            } else if (event == XmlPullParser.END_TAG && pojo != null) {
                if (tag.equals("sound")) {
                    pojoFeners.add(pojo);
                    pojo = null;
                } else if (tag.equals("id")) {
                    pojo.setId(Integer.parseInt(text));
                } else if (tag.equals("name")) {
                    pojo.setName(text);
                } else if (tag.equals("stream")) {
                    pojo.setStream(text);
                }
            }
        }
        inputStream.close();
        return pojoFeners;
    }
}
