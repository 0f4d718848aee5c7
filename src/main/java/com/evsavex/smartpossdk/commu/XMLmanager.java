/*
 * Reads single configuration values from an XML file in the app's assets, and maps a transport
 * name to a CommuType constant. getNodeString and getNodeInt open the asset and pass the scan to
 * getTagString or getTagInt. They turn every failure into an InitException: ASSERTXML_MISS when
 * the asset cannot be opened, and XMLPARAM_MISS for an absent, unreadable or unparsable value.
 * Each call reparses the whole file with a fresh pull parser, and no state is kept between calls.
 */
package com.evsavex.smartpossdk.commu;

import android.content.Context;
import android.util.Xml;

import com.evsavex.smartpossdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XMLmanager {

    public String getNodeString(Context context, String xmlfilename, String nodename) throws InitException{
        InputStream is = null;
        try {
            is = context.getAssets().open(xmlfilename);
        }catch (Exception e){
            throw new InitException(InitException.ASSERTXML_MISS,"The XML configuration file does not exist.");
        }

        String tagstring = null;
        try {
            tagstring = getTagString(is,nodename);
            is.close();
            if(tagstring==null)
                throw new InitException(InitException.XMLPARAM_MISS,"The XML configuration parameters do not exist.");
            return tagstring;
        }catch (Exception e){
            // The stream is closed again here so that a parse error does not leave the asset open;
            // any IOException from this second close is ignored.
            try { is.close(); } catch (IOException ignored) { }
            throw new InitException(InitException.XMLPARAM_MISS,"There are errors in the XML configuration parameters.");
        }
    }

    public int getNodeInt(Context context, String xmlfilename, String nodename) throws InitException{
        InputStream is = null;
        try {
            is = context.getAssets().open(xmlfilename);
        }catch (IOException e){
            throw new InitException(InitException.ASSERTXML_MISS,"The XML configuration file does not exist");
        }

        int tagint;
        try {
            // getTagInt returns -12345 when the tag is absent. A NumberFormatException from a
            // non-numeric value lands in the catch below, and its message becomes the
            // InitException message.
            tagint = getTagInt(is,nodename);
            is.close();
            // -12345 marks a missing tag
            if(tagint == -12345)
                throw new InitException(InitException.XMLPARAM_MISS, "The XML configuration parameters does not exist.");
            return tagint;
        }catch (Exception e){
            try { is.close(); } catch (IOException ignored) { }
            throw new InitException(InitException.XMLPARAM_MISS, e.getMessage());
        }
    }

    /**
     * Returns the text of the last element named tagname, or null if there is none.
     * @param is
     * @return
     * @throws Exception
     */
    public String getTagString(InputStream is,String tagname) throws Exception{
        String tagstring = null;

        XmlPullParser parser = Xml.newPullParser();

        parser.setInput(is, "UTF-8");//设置输入流 并指明编码方式

        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:

                    // The name comparison is exact and case-sensitive. Every match overwrites
                    // tagstring, so the last occurrence in document order wins, even when its text
                    // is null.
                    if (parser.getName().equals(tagname)) {
                        // This steps to the event right after the start tag. For <port>8080</port>
                        // that is TEXT and getText gives "8080"; for <port/> it is END_TAG, whose
                        // text is null. The next() at the bottom of the loop then moves past that
                        // event.
                        eventType = parser.next();
                        tagstring = parser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return tagstring;
    }
    public int getTagInt(InputStream is,String tagname) throws Exception{
        String tagstring = null;
        // -12345 is the result when no element named tagname is found.
        int tagint = -12345;

        XmlPullParser parser = Xml.newPullParser();

        parser.setInput(is, "UTF-8");//设置输入流 并指明编码方式

        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Every start tag name is logged, not only the matching one.
                    LogUtil.si(XMLmanager.class, "XmlPullParser.START_TAG = " + parser.getName());
                    if (parser.getName().equals(tagname)) {
                        eventType = parser.next();
                        tagstring = parser.getText();
                        LogUtil.si(XMLmanager.class, "tagInt = " + tagstring);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        // Only the last matching element's text is parsed, and it is not trimmed, so " 80 ",
        // "0x10" or "12.5" make Integer.parseInt throw NumberFormatException to the caller.
        if (tagstring != null)
            tagint = Integer.parseInt(tagstring);
        return tagint;
    }

    /**
     * The name is trimmed and compared case-sensitively, so " http " gives CommuType.HTTP but
     * "HTTP" throws InitException with XMLPARAM_MISS.
     */
    public int getCommuType(String str) throws Exception{
        if(str.trim().equals("socket"))
            return CommuType.SOCKET;
        else if(str.trim().equals("http"))
            return CommuType.HTTP;
        else if(str.trim().equals("bluetooth"))
            return CommuType.BLUETOOTH;
        else if(str.trim().equals("dial"))
            return CommuType.DIAL;
        else if(str.trim().equals("sound"))
            return CommuType.SOUND;
        else if(str.trim().equals("webservice"))
            return CommuType.WEBSERVICE;
        else
            throw new InitException(InitException.XMLPARAM_MISS,"The communication type is Unknown ");
    }
}
