/*
 * Loads the field layout from packet8583.xml in the app's assets and parses it with a SAX handler
 * whose root element is ISO8583Config. It then copies the parsed fields and the root's compress
 * attribute into a new IsoPackage. The Context given to the constructor is used only to open that
 * asset.
 */
package com.evsavex.smartpossdk.packet8583;

import android.content.Context;

import com.evsavex.smartpossdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 读取packet8583.xml
 * <br><br>
 * Read packet8583.xml
 *
 */
public class Xml8583Config {
    public  static String TAG = "Xml8583Config";
    public  String ISO8583CONFIG = "ISO8583Config";
    public static String FIELD = "field";
    public static String CHILD = "child";
    public static String GRANDCHILD = "grandchild";
    private Context context;
    /**
     * @param context 上下文，用于读取assets中的配置文件
     *                <p>
     *                Context, used to read the configuration file from assets
     */
    public Xml8583Config(Context context) {
    	this.context = context;
    }
    
    public IsoPackage readXml8583Bean() {
    	LogUtil.si(getClass(),LogUtil.LOG_8583,"readXml8583Bean");
        InputStream is = null;
        IsoPackage bean8583 = new IsoPackage();
        try {
        	is = context.getResources().getAssets().open("packet8583.xml");
        	Xml8583Handler handler = new Xml8583Handler(ISO8583CONFIG);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(handler);
            // SAX runs the handler's callbacks synchronously, so its field list is complete once
            // parse returns.
            reader.parse(new InputSource(new InputStreamReader(is, "UTF-8")));
            // Reached only after a full parse. Any exception, including the unchecked
            // Packet8583Exception for a missing id or type, jumps to the catch and returns
            // bean8583 without the parsed fields.
            bean8583.clear();
            bean8583.addAll(handler.getFields());
            bean8583.setCompress(handler.getIfcompress());
            LogUtil.si(getClass(), LogUtil.LOG_8583,"读取8583XML配置数据为：" + bean8583.toString()); 
            LogUtil.si(getClass(), LogUtil.LOG_8583,"Reading 8583XML configuration data is：" + bean8583.toString()); 
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the asset stream on both success and failure; a close error is only printed.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bean8583;
    }
    
    
}
