/*
 * Deletes a default playrule whose id is looked up in the local PlayruleCache. getPlayruleId uses
 * the "DEFAULT" schedule for DAY_DEFAULT and "SEGMENTOFDAY" for any other type. It returns the
 * cached rule's id only if the cached schedule type matches the requested one, and null otherwise.
 * That id and the session token go to DeletePlayrule, which reports straight to the caller's
 * handler, with no token refresh.
 */
package com.welleto.sdk.core.action;

import android.util.Log;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.DeletePlayrule;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.PlayruleCache;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.log.SDKLog;

public class DeletePlayruleAction extends AChartActionHandler<Response> {

    /**
     * Examples: DAY_DEFAULT with a cached schedule type of "default" returns that rule's id;
     * NIGHT_DEFAULT finding a cached "DEFAULT" returns null. Types other than DAY_DEFAULT and
     * NIGHT_DEFAULT still query "SEGMENTOFDAY" but always return null.
     */
    private String getPlayruleId(final IConnector connector, final PlayruleType a_Type) {

        String daydefault = null;
        String nightDefault = null;
        String defaultrule = "DEFAULT";
        String segmentRule = "SEGMENTOFDAY";
        String playRuleId = null;

        PlayruleCache myrbt = new PlayruleCache();

        // Only DAY_DEFAULT selects the "DEFAULT" rows; every other type, NIGHT_DEFAULT included,
        // selects "SEGMENTOFDAY".
        String segmentType = "";
        if (a_Type == PlayruleType.DAY_DEFAULT) {
            segmentType = defaultrule;
        } else {
            segmentType = segmentRule;
        }

        PlayTrackDTO trackDTO = myrbt.getDefaultPlayrule(connector.getApplicationContext(),
                segmentType);
        if (trackDTO != null) {
            SDKLog.d("GetSetRBTAction", "getPlayruleId " + trackDTO.getPlayruleId(), Log.DEBUG);
            SDKLog.d("GetSetRBTAction", "getScheduleId " + trackDTO.getScheduleId(), Log.DEBUG);
            SDKLog.d("GetSetRBTAction", "getScheduleType " + trackDTO.getScheduleType(), Log.DEBUG);
            // The match ignores case, and it also checks that the cached row's schedule type
            // matches the requested type.
            if ((a_Type == PlayruleType.DAY_DEFAULT) &&
                    (trackDTO.getScheduleType().equalsIgnoreCase(defaultrule))) {
                daydefault = trackDTO.getPlayruleId();
            } else
                if ((a_Type == PlayruleType.NIGHT_DEFAULT) &&
                        (trackDTO.getScheduleType().equalsIgnoreCase(segmentRule))) {
                    nightDefault = trackDTO.getPlayruleId();
                }
        } else {
            SDKLog.d("GetSetRBTAction", "there is no cache ", Log.DEBUG);
        }

        // At most one of daydefault and nightDefault is set, and only the one for the requested
        // type is returned.
        if (a_Type == PlayruleType.DAY_DEFAULT) {
            playRuleId = daydefault;
        } else
            if (a_Type == PlayruleType.NIGHT_DEFAULT) {
                playRuleId = nightDefault;
            }
        SDKLog.d("GetSetRBTAction", "getPlayruleId " + playRuleId, Log.DEBUG);
        return playRuleId;
    }
    
    @Override
    public final ERBTActionType getActionType() {
        return ERBTActionType.DELETE_PLAYRULE;
    }
    
    public void initiateActionDeletePlayruleCall(final IConnector connector,
            final IRBTUserSession userSession,
            final PlayruleType playruleType,
            final IUIResponseHandler<Response> setPlayruleHandler) {

        SDKLog.d("DeletePlayruleAction", "initiateActionCall "
                + ERBTActionType.DELETE_PLAYRULE, Log.DEBUG);

        // getPlayruleId runs before the request is built, and a null id is passed on as it is;
        // setPlayruleHandler gets the result directly.
        DeletePlayrule deletePlayruleApi = new DeletePlayrule(
                connector,
                userSession.getCredentails().getToken(),
                getPlayruleId(connector, playruleType),
                setPlayruleHandler);

        deletePlayruleApi.delete();

    }

    /**
     * Empty: this overload sends nothing and never calls its handler.
     */
    @Override
    public void initiateActionCall(IConnector p_Connector, IRBTUserSession p_userSession,
            String p_text, ContentType p_dataType, int p_pageIndex, int p_pageCount,
            String p_searchText, IContentResponseHandler<Response, ContentType> p_responseHandler) {

    }

}
