/*
 * Reads an XML configuration of countries, their operators and each operator's network regions
 * from a stream. It returns the list of countries and, as a side effect, stores a log
 * configuration in the logConfig field, which callers read later through getLogConfig. parse
 * places a pull parser on the root element and passes it down a chain of readers; most of them
 * require their own start tag and return with the parser on their end tag. Entries are pruned
 * bottom up: an incomplete region is dropped, then an operator left with no regions, then a
 * country left with no operators. Unknown elements are skipped whole.
 */
package com.welleto.sdk.core.connector.helper;

import com.welleto.sdk.core.connector.param.ICountry;
import com.welleto.sdk.core.connector.param.IOperator;
import com.welleto.sdk.core.connector.param.IOperatorRegion;
import com.welleto.sdk.core.connector.param.impl.Country;
import com.welleto.sdk.core.connector.param.impl.Operator;
import com.welleto.sdk.core.connector.param.impl.OperatorRegion;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.log.ILogConfig;
import com.welleto.sdk.log.LogConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConfigParser {

	public static final String TAG = "ConfigParser";
	
    public static final String TAG_CONFIGURATION = "Configuration";
    public static final String TAG_COUNTRIES = "Countries";   
    public static final String TAG_COUNTRY = "Country";
    public static final String TAG_OPERATORS = "Operators";
    public static final String TAG_OPERATOR = "Operator";
    public static final String TAG_REGIONS = "Regions";
    public static final String TAG_REGION = "Region";
    public static final String TAG_LOG_CONFIG = "LogConfig";

    /**
     * Default used when the document has no LogConfig element. parseConfiguration replaces it when
     * one is read, and because the instance keeps it, a later parse of a document without
     * LogConfig still reports the value from the earlier parse.
     */
    public ILogConfig logConfig = new LogConfig();
    
    /**
     * Walks the children of the root Configuration element with next(), so text events also
     * arrive; they are ignored because only START_TAG events are acted on. Countries from every
     * Countries element are appended in document order, a later LogConfig element overwrites an
     * earlier one, and any other element is skipped with its subtree.
     */
    private List<ICountry> parseConfiguration(XmlPullParser parser) throws IOException, XmlPullParserException {
    	
    	
    	List<ICountry> resultList = new ArrayList<ICountry>();
    	
        parser.require(XmlPullParser.START_TAG, null, TAG_CONFIGURATION);
        while (parser.next() != XmlPullParser.END_TAG) {
            // The loop ends on the first END_TAG at this level. A child start tag that is itself
            // named Configuration also stops it, leaving the parser on that start tag; the other
            // readers use the same pattern with their own tag name.
            if (TAG_CONFIGURATION.equals(parser.getName())) {
                break;
            }
        	int eventType = parser.getEventType();
            String name = null;
            
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                if (name.equals(TAG_COUNTRIES)) {
                    resultList.addAll(readCountries(parser));
                } else if (name.equals(TAG_LOG_CONFIG)) {
                    logConfig = readLogConfig(parser);                	
                } else {
                    skip(parser);
                }
            }
        }
        return resultList;
    }
    
    /**
     * Collects the Country children of a Countries element. readCountry returns null for a country
     * with no usable operators, and that null is dropped here, so the list may be empty.
     */
    private List<ICountry> readCountries(XmlPullParser parser) throws IOException, XmlPullParserException {
    	
    	List<ICountry> resultList = new ArrayList<ICountry>();
    	
        parser.require(XmlPullParser.START_TAG, null, TAG_COUNTRIES);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (TAG_COUNTRIES.equals(parser.getName())) {
                break;
            }
        	int eventType = parser.getEventType();
            String name = null;
            
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                if (name.equals(TAG_COUNTRY)) {
                	ICountry country = readCountry(parser);
                	if (country != null) {
                		resultList.add(country);
                	}
                } else {
                    skip(parser);
                }
            }
        }
        return resultList;
    }
    
    /**
     * Builds a country from its id, code, name and shortname attributes, then looks for an
     * Operators child. If several Operators elements appear, each setOperators call replaces the
     * previous list. A Country with no Operators child is still returned, but setOperators is
     * never called on it.
     */
    private ICountry readCountry(XmlPullParser parser) throws IOException, XmlPullParserException {
    	
        parser.require(XmlPullParser.START_TAG, null, TAG_COUNTRY);
        
        Country country = new Country();
        country.setId(parser.getAttributeValue(null, "id"));
        country.setCode(parser.getAttributeValue(null, "code"));
        country.setName(parser.getAttributeValue(null, "name"));
        country.setShortName(parser.getAttributeValue(null, "shortname"));

        while (parser.next() != XmlPullParser.END_TAG) {
            if (TAG_COUNTRY.equals(parser.getName())) {
                break;
            }
        	int eventType = parser.getEventType();
            String name = null;
            
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                if (name.equals(TAG_OPERATORS)) {

                	List<IOperator> operators = readOperators(parser);
                	// readOperators has stopped on the Operators end tag, so skipToEndTag,
                	// starting at depth 1, consumes any remaining siblings and stops on the
                	// Country end tag. The caller's position stays consistent. Example with
                	// Country > Operators (empty) > X: X start gives depth 2, X end gives 1,
                	// Country end gives 0.
                	if (operators.isEmpty()) {
                		// If no valid operators were found do not return the country. 
                		skipToEndTag(parser);
                		return null;
                	}
                	country.setOperators(operators);
                } else {
                    skip(parser);
                }
            }
        }
        return country;
    }
    
    /**
     * Reads only attributes and does not move the parser, which stays on the LogConfig start tag.
     * Boolean.parseBoolean yields false for a missing attribute or for any text other than true in
     * any letter case. Integer.parseInt throws NumberFormatException when logLevel or logFileCount
     * is missing or is not a decimal integer, and that ends the whole parse.
     */
    private ILogConfig readLogConfig(XmlPullParser parser) {
    	
		LogConfig logConfig = new LogConfig();		
		logConfig.setEnableStatus(Boolean.parseBoolean(parser.getAttributeValue(null, "logEnabled")));
		logConfig.setTag(parser.getAttributeValue(null, "logTag"));
		logConfig.setFileStatus(Boolean.parseBoolean(parser.getAttributeValue(null, "logFile")));
		logConfig.setLevel(Integer.parseInt(parser.getAttributeValue(null, "logLevel")));
		logConfig.setFileCount(Integer.parseInt(parser.getAttributeValue(null, "logFileCount")));		
		return logConfig;
	}
    
    /**
     * Builds an operator from its id and name attributes plus its Regions child. It follows
     * readCountry, returning null when Regions yields no valid region; readOperators filters that
     * null out.
     */
    private IOperator readOperator(XmlPullParser parser) throws IOException, XmlPullParserException {
    	
        parser.require(XmlPullParser.START_TAG, null, TAG_OPERATOR);
        
        Operator operator = new Operator();
        operator.setId(parser.getAttributeValue(null, "id"));
        operator.setOperatorName(parser.getAttributeValue(null, "name"));

        while (parser.next() != XmlPullParser.END_TAG) {
            if (TAG_OPERATOR.equals(parser.getName())) {
                break;
            }
        	int eventType = parser.getEventType();
            String name = null;
            
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                if (name.equals(TAG_REGIONS)) {
                	List<IOperatorRegion> regions = readRegions(parser);
                	// Here the parser sits on the Regions end tag, so skipping at depth 1 ends on
                	// this Operator's end tag.
                	if (regions.isEmpty()) {
                		// If no valid regions were found do not return the operator. 
                		skipToEndTag(parser);
                		return null;
                	}
                    operator.setOperatorRegions(regions);
                } else {
                    skip(parser);
                }
            }
        }
        // Confirms that the loop ended on this operator's own end tag. If a nested Operator start
        // tag broke the loop instead, this throws XmlPullParserException.
        parser.require(XmlPullParser.END_TAG, null, TAG_OPERATOR);
        return operator;
    }
    
    
    /**
     * Gathers the non-null results of readOperator for each Operator child. Other elements are
     * skipped.
     */
    private List<IOperator> readOperators(XmlPullParser parser) throws IOException, XmlPullParserException {
 
    	List<IOperator> resultList = new ArrayList<IOperator>();
    	
        parser.require(XmlPullParser.START_TAG, null, TAG_OPERATORS);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (TAG_OPERATORS.equals(parser.getName())) {
                break;
            }
        	int eventType = parser.getEventType();
            String name = null;
            
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();

                // Starts by looking for the operator tag
                if (name.equals(TAG_OPERATOR)) {
                	IOperator operator = readOperator(parser);
                	if (operator != null) {
                		resultList.add(operator);
                	}
                } else {
                    skip(parser);
                }
            }
        }
        return resultList;
    }
    
    
    /**
     * A region carries all its data in attributes. The object is created only when
     * StringUtils.isEmpty reports none of mcc, mnc and connectorId as empty. Otherwise the method
     * returns null and readRegions drops it. regionName, connectorFilePath, expiry and clientKey
     * are passed through without checks.
     */
    private IOperatorRegion readRegion(XmlPullParser parser) throws IOException, XmlPullParserException {


        parser.require(XmlPullParser.START_TAG, null, TAG_REGION);

        OperatorRegion operatorRegion = null;
        
        String regionId =  parser.getAttributeValue(null, "id");
        String regionName =  parser.getAttributeValue(null, "name");
        String mcc =  parser.getAttributeValue(null, "mcc");
        String mnc =  parser.getAttributeValue(null, "mnc");
        String connectionId =  parser.getAttributeValue(null, "connectorId");
        String connectionFilePath =  parser.getAttributeValue(null, "connectorFilePath");
        String expiryDate =  parser.getAttributeValue(null, "expiry");
        String  clientKey =  parser.getAttributeValue(null, "clientKey");

        
        if ((!StringUtils.isEmpty(mcc) && !StringUtils.isEmpty(mnc) && !StringUtils.isEmpty(connectionId))) {
        	operatorRegion = new OperatorRegion(regionId, regionName, mcc, mnc, connectionId, connectionFilePath, expiryDate);
        	operatorRegion.setClientKey(clientKey);
        }
        
        // A single next() must land on the Region end tag, so the element has to have no content,
        // for example a self-closing Region tag. Any text, even whitespace, or any child element
        // makes the following require throw XmlPullParserException.
        parser.next();

        parser.require(XmlPullParser.END_TAG, null, TAG_REGION);


        return operatorRegion;
    }
    
    /**
     * Collects valid regions in document order, dropping the nulls that readRegion returns.
     */
    private List<IOperatorRegion> readRegions(XmlPullParser parser) throws IOException, XmlPullParserException {
    	
    	List<IOperatorRegion> resultList = new ArrayList<IOperatorRegion>();
    	
        parser.require(XmlPullParser.START_TAG, null, TAG_REGIONS);
        
        while (parser.next() != XmlPullParser.END_TAG) {
            if (TAG_REGIONS.equals(parser.getName())) {
                break;
            }
        	int eventType = parser.getEventType();
            String name = null;
            
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();

                // Starts by looking for the region tag
                if (TAG_REGION.equals(name)) {
                	IOperatorRegion region = readRegion(parser);
                	if (region != null) {
                		resultList.add(region);
                	}
                } else {
                    skip(parser);
                }
            }
        }
        // Confirms that the loop stopped on the Regions end tag rather than on a nested Regions
        // start tag.
        parser.require(XmlPullParser.END_TAG, null, TAG_REGIONS);

        return resultList;
    }
    
    
    /**
     * Only valid on a start tag; on any other event it throws IllegalStateException. It discards
     * the element and all its descendants and leaves the parser on the element's end tag, so the
     * caller's next() continues with the following sibling.
     */
    private void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        skipToEndTag(parser);
     }

    /**
     * Counts nesting from 1 and returns on the end tag that brings the count to 0, which is the
     * first end tag not matched by a start tag read here. Example for A containing an empty B,
     * entered on A: B start gives 2, B end gives 1, A end gives 0.
     */
    private void skipToEndTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth != 0) {
            int next = parser.next();
            if (next == XmlPullParser.END_TAG) {
                depth--;
            } else if (next == XmlPullParser.START_TAG) {
                depth++;
            }
        }
    }

    public ILogConfig getLogConfig() {
		return logConfig;
	}
    
    /**
     * Builds a non-namespace-aware pull parser over the stream, decoded with the platform default
     * charset through InputStreamReader. nextTag moves to the root start tag, which must be
     * Configuration. The stream is not closed here.
     */
    public List<ICountry> parse(InputStream in) throws IOException, XmlPullParserException {
    	
        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        parserFactory.setNamespaceAware(false);
        XmlPullParser parser = parserFactory.newPullParser();		
        parser.setInput(new InputStreamReader(in));
        parser.nextTag();
        return parseConfiguration(parser); 
    }

}
