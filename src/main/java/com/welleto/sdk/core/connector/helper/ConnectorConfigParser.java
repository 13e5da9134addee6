/*
 * Reads one connector description from an XML stream into a ConnectorConfig: the root's id, a list
 * of method configurations and a map of connector-wide parameters. parse opens the root Connector
 * element, and parseConfiguration sends its Methods and ConnectorParams children to readers that
 * require their own start tag and consume up to their end tag. Each method entry has a builder
 * class name and two string maps, params and config, both filled by one param reader. All movement
 * goes through nextTag, so whitespace and comments are passed over, but non-whitespace text in any
 * visited element makes the parse throw XmlPullParserException.
 */
package com.welleto.sdk.core.connector.helper;

import com.welleto.sdk.core.connector.ConnectorConfig;
import com.welleto.sdk.core.connector.ConnectorMethodConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConnectorConfigParser {

	public static final String TAG_CONNECTOR = "Connector";
    public static final String TAG_METHODS = "Methods";   
    public static final String TAG_METHOD = "Method";
    /**
     * Element names are matched case-sensitively, so params, config and param must be lower case
     * while the other tags start with a capital letter.
     */
    public static final String TAG_PARAMS = "params";
    public static final String TAG_CONFIG = "config";
    public static final String TAG_PARAM = "param";
    public static final String TAG_CONNPARAMS = "ConnectorParams";
    public static final String TAG_CONNPARAM = "ConnectorParam";
    
    
    public static final String CONNECTOR_ATTR_ID = "id";
    public static final String METHOD_ATTR_CLASS = "class";
    public static final String METHOD_ATTR_NAME = "name";
    public static final String METHOD_ATTR_VALUE = "value";
    public static final String PARAM_ATTR_KEY = "key";
    public static final String PARAM_ATTR_VALUE = "value";
    
    /**
     * Every Methods child appends to the supported-methods list, so several Methods blocks
     * combine. Several ConnectorParams blocks merge through putAll, with a later key overwriting
     * an earlier one. Because the loop uses nextTag, every iteration sees a START_TAG, and the
     * loop ends on the Connector end tag. Both getters must return mutable collections for addAll
     * and putAll to work.
     */
    private ConnectorConfig parseConfiguration(XmlPullParser parser) throws IOException, XmlPullParserException {
    	
    	ConnectorConfig connectorConfig = new ConnectorConfig();	
    	
        parser.require(XmlPullParser.START_TAG, null, TAG_CONNECTOR);
        connectorConfig.setId(parser.getAttributeValue(null, CONNECTOR_ATTR_ID));
        
        while (parser.nextTag() != XmlPullParser.END_TAG) {
        	int eventType = parser.getEventType();
            String name = null;
            
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                if (TAG_METHODS.equals(name)) {
                	connectorConfig.getSupportedMethodsConfig().addAll(readMethods(parser));
                } else if (TAG_CONNPARAMS.equals(name)) {
                	connectorConfig.getConnectorParams().putAll(readConnectorConfigs(parser));
                } else  {
                    skip(parser);
                }
            }
        }
        return connectorConfig;
    }

	
    /**
     * Gathers the ConnectorParam children into a new map through readConnectorParam, skips other
     * elements, and checks that it stopped on the ConnectorParams end tag.
     */
    private Map<String, String> readConnectorConfigs(XmlPullParser parser) throws IOException, XmlPullParserException {
 
    	Map<String, String> resultMap = new HashMap<String, String>();
    	
        parser.require(XmlPullParser.START_TAG, null, TAG_CONNPARAMS);
        
        while (parser.nextTag() != XmlPullParser.END_TAG) {
        	int eventType = parser.getEventType();
            String name = null;
            
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                
                // Starts by looking for the connector param tag
                if (name.equals(TAG_CONNPARAM)) {
                	readConnectorParam(parser, resultMap);
                } else {
                    skip(parser);
                }
            }
        }
        
        parser.require(XmlPullParser.END_TAG, null, TAG_CONNPARAMS);        
        
        return resultMap;
    }
	
    /**
     * Adds the key and value attributes to the given map. An entry without a key attribute is
     * ignored, a missing value attribute stores null, and a repeated key keeps the last value. The
     * element may hold only whitespace or comments, because nextTag must reach its end tag; a
     * child element makes the require fail. Returns the same map it was given, which the callers
     * do not use.
     */
    private Map<String, String> readConnectorParam(XmlPullParser parser, Map<String, String> paramMap) throws IOException, XmlPullParserException {

    	parser.require(XmlPullParser.START_TAG, null, TAG_CONNPARAM);
    	
	  	String key = parser.getAttributeValue(null, PARAM_ATTR_KEY);
	  	String value = parser.getAttributeValue(null, PARAM_ATTR_VALUE);
	  	
    	if (key != null) {
    		paramMap.put(key, value);	
    	}
	  	
		parser.nextTag();
    	
        parser.require(XmlPullParser.END_TAG, null, TAG_CONNPARAM);
        
        return paramMap;
	}
    
    /**
     * Reads the class attribute as the builder class name and merges the params and config
     * children into the method's own maps. Repeated blocks merge, with later keys winning. Never
     * returns null, so readMethods adds an entry for every Method element.
     */
    private ConnectorMethodConfig readMethod(XmlPullParser parser) throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, null, TAG_METHOD);
        
        ConnectorMethodConfig methodConfig = new ConnectorMethodConfig();
        methodConfig.setBuilderClassName(parser.getAttributeValue(null, METHOD_ATTR_CLASS));
        
        while (parser.nextTag() != XmlPullParser.END_TAG) {
        	int eventType = parser.getEventType();
            String name = null;
            
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                if (name.equals(TAG_PARAMS)) {
                	methodConfig.getParams().putAll(readMethodParams(parser));
                } else if (name.equals(TAG_CONFIG)) {
                	methodConfig.getConfig().putAll(readMethodConfigParams(parser));
                } else  {
                    skip(parser);
                }
            }
        }
        return methodConfig;
    }
    
    /**
     * Has the same shape as readMethodParams but reads the config element. Both read their param
     * children through readMethodParam, so the two maps follow identical key and value rules.
     */
    private Map<String, String> readMethodConfigParams(XmlPullParser parser) throws IOException, XmlPullParserException {
    	
    	Map<String, String> resultMap = new HashMap<String, String>();
    	
        parser.require(XmlPullParser.START_TAG, null, TAG_CONFIG);
        
        while (parser.nextTag() != XmlPullParser.END_TAG) {
        	int eventType = parser.getEventType();
            String name = null;
            
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                
                // Starts by looking for the param tag
                if (name.equals(TAG_PARAM)) {
                	readMethodParam(parser, resultMap);
                } else {
                    skip(parser);
                }
            }
        }
        
        parser.require(XmlPullParser.END_TAG, null, TAG_CONFIG);        
        
        return resultMap;
    }
    
    /**
     * Follows the same rules as readConnectorParam but for param elements: keyless entries are
     * skipped, the last duplicate wins, and the element must close with no child element.
     */
    private Map<String, String> readMethodParam(XmlPullParser parser, Map<String, String> paramMap) throws IOException, XmlPullParserException {

    	parser.require(XmlPullParser.START_TAG, null, TAG_PARAM);
    	
	  	String key = parser.getAttributeValue(null, PARAM_ATTR_KEY);
	  	String value = parser.getAttributeValue(null, PARAM_ATTR_VALUE);
	  	
    	if (key != null) {
    		paramMap.put(key, value);	
    	}
	  	
		parser.nextTag();
    	
        parser.require(XmlPullParser.END_TAG, null, TAG_PARAM);
        
        return paramMap;
	}
    
    
	
    /**
     * Builds the params map for one Method from its param children. Other elements are skipped.
     */
    private Map<String, String> readMethodParams(XmlPullParser parser) throws IOException, XmlPullParserException {
    	
    	Map<String, String> resultMap = new HashMap<String, String>();
    	
        parser.require(XmlPullParser.START_TAG, null, TAG_PARAMS);
        
        while (parser.nextTag() != XmlPullParser.END_TAG) {
        	int eventType = parser.getEventType();
            String name = null;
            
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                
                // Starts by looking for the param tag
                if (name.equals(TAG_PARAM)) {
                	readMethodParam(parser, resultMap);
                } else {
                    skip(parser);
                }
            }
        }
        
        parser.require(XmlPullParser.END_TAG, null, TAG_PARAMS);        
        
        return resultMap;
    }


    /**
     * Returns the Method entries in document order. Skipped elements contribute nothing.
     */
    private List<ConnectorMethodConfig> readMethods(XmlPullParser parser) throws IOException, XmlPullParserException {
    	
    	List<ConnectorMethodConfig> resultList = new ArrayList<ConnectorMethodConfig>();
    	
        parser.require(XmlPullParser.START_TAG, null, TAG_METHODS);
        
        while (parser.nextTag() != XmlPullParser.END_TAG) {
        	int eventType = parser.getEventType();
            String name = null;
            
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                
                // Starts by looking for the method tag
                if (TAG_METHOD.equals(name)) {
                	resultList.add(readMethod(parser));
                } else {
                    skip(parser);
                }
            }
        }
        return resultList;
    }
    
    /**
     * Depth counting starts at 1 on the skipped start tag and ends on its matching end tag. For
     * example, for X containing an empty Y: Y start gives 2, Y end gives 1, X end gives 0. Because
     * it advances with nextTag, non-whitespace text inside a discarded element still throws
     * XmlPullParserException.
     */
    private void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            int next = parser.nextTag(); 
            if (next == XmlPullParser.END_TAG) {
                depth--;
            } else if (next == XmlPullParser.START_TAG) {
                depth++;
            }
        }
     }
    
    /**
     * Decodes the stream with the platform default charset and requires the root to be Connector.
     * The stream is left open for the caller.
     */
    public ConnectorConfig parse(InputStream in) throws IOException, XmlPullParserException {
  	
        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        parserFactory.setNamespaceAware(false);
        XmlPullParser parser = parserFactory.newPullParser();		
        parser.setInput(new InputStreamReader(in));
        parser.nextTag();
        return parseConfiguration(parser); 
    }

}
