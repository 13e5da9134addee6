/*
 * Completes a bundle purchase in steps. GetPurchaseId first obtains a purchase id, retrying after
 * a token refresh on code 3001. The bundle is then cached and each track is sorted by subtype.
 * Subtypes 11 and 12 get a download URL built from the purchase id. Subtype 10 triggers a live
 * refresh of the purchased ringback list, which is saved to SMPRingbackCache before the result
 * list is reported. The request state, the retry count and the result list are held in fields
 * shared by every callback.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.impl.GetDownloadURL;
import com.welleto.sdk.core.api.impl.GetPurchaseId;
import com.welleto.sdk.core.api.impl.GetPurchasedRingbacksorShufflelist;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.db.PurchaseListCache;
import com.welleto.sdk.core.db.SMPRingbackCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.RingbacklistType;
import com.welleto.sdk.data.SMPBundleTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.smp.RingbackAssetDTO;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;

public class GetBundlePurchaseAction extends AChartActionHandler<ArrayList<TrackStoreDTO>>
{

    /**
     * These fields are written by initiateActionCall and read by the callbacks, which may run
     * after the call returns.
     */
    public IUIResponseHandler<ArrayList<TrackStoreDTO>> uiResponseHandler;
    public IConnector connector;
    public SMPBundleTrackDTO trackStoreDTO;
    public IRBTUserSession userSession;
    /**
     * retry is shared by the purchase id path and the ringback list path. With MAX_TOKEN_RETRY 2,
     * the checks at retry 0 and 1 allow a refresh. The third 3001 error, counted across both paths
     * together, goes to the caller.
     */
    public int MAX_TOKEN_RETRY = 2;
    public int retry = 0;

    @Override
    public final ERBTActionType getActionType()
    {
        return ERBTActionType.GET_BUNDLE_PURCHASE_ID;
    }

    /**
     * Tracks are appended and never cleared, so reusing one instance keeps tracks from earlier
     * calls in the reported list.
     */
    public ArrayList<TrackStoreDTO> resultList = new ArrayList<>();

    public void initiateActionCall(IConnector connection, IRBTUserSession userSession, SMPBundleTrackDTO trackStoreDTO, IUIResponseHandler<ArrayList<TrackStoreDTO>> uiResponseHandler)
    {
        Logger.log(Logger.message("initiateActionCall ")
                , ERBTActionType.GET_BUNDLE_PURCHASE_ID, "GetBundlePurchaseAction", Log.DEBUG);
        this.trackStoreDTO = trackStoreDTO;
        this.userSession = userSession;
        this.uiResponseHandler = uiResponseHandler;
        this.connector = connection;
        // Starts the chain. All results and errors arrive later through purchaseHandler.
        getPurchasedId();
    }

    /**
     * A new request is built on each call, so a retry after a token refresh reads the current
     * token from the session.
     */
    private void getPurchasedId()
    {
        GetPurchaseId purchaseIdApi = new GetPurchaseId(connector, userSession.getCredentails().getToken(), trackStoreDTO, purchaseHandler);
        purchaseIdApi.getPurchaseId();

    }

    /**
     * Created when the instance is constructed and reused on every purchase id attempt, including
     * retries.
     */
    public IUIResponseHandler purchaseHandler = new IUIResponseHandler<Response>()
    {

        @Override
        public void handleException(RBTConnectorException e)
        {
            // Trace: the first 3001 sees retry 0, which passes, and retry becomes 1. The second
            // 3001 sees 1, which passes, and retry becomes 2. The next 3001 fails the check and
            // goes to the caller. The null check keeps a null exception out of getCode().
            if (e != null && e.getCode() == 3001 && retry++ < MAX_TOKEN_RETRY)
            {
                callGetToken(connector, userSession, new IUIResponseHandler<Response>()
                {
                    @Override
                    public void handleException(RBTConnectorException e)
                    {
                        // If the token refresh itself fails, the caller gets that error and no
                        // further retry happens.
                        uiResponseHandler.handleException(e);
                    }

                    @Override
                    public void handleProgress(int i)
                    {

                    }

                    @Override
                    public void handleResponse(Response success)
                    {
                        // After a fresh token, the purchase id request is repeated from the start.
                        getPurchasedId();
                    }
                });

            }
            else
            {
                // Other codes, a null exception, and retries beyond the limit are passed to the
                // caller unchanged.
                uiResponseHandler.handleException(e);
            }

        }

        @Override
        public void handleProgress(int i)
        {

        }

        @Override
        public void handleResponse(Response purchaseId)
        {
            // Cache the purchased bundle before resolving the track URLs
            PurchaseListCache cache = new PurchaseListCache();
            // The bundle is cached before any URL lookup, so it is stored even if a later step
            // fails.
            cache.cachePurchaseTrack(connector.getApplicationContext(), trackStoreDTO);
            String id = purchaseId.getResultString();
            boolean isRBTListUpdate = false;
            // Tracks with any subtype other than 10, 11 or 12 are neither processed nor added to
            // the result list.
            for (TrackStoreDTO trackStore : trackStoreDTO.trackStoreDTOArrayList)
            {
                if (trackStore.getTrackSubType() == 12 || trackStore.getTrackSubType() == 11)
                {
                    GetDownloadURL getDownloadURL = new GetDownloadURL(connector, userSession.getCredentails().getToken());
                    // The URL is returned directly by this call, so the track is complete when it
                    // is added.
                    String downloadURL = getDownloadURL.getDownloadURL(trackStore.getTrackId(), trackStore.getTrackSubType(), id);
                    trackStore.setTrackCompletePreviewPath(downloadURL);
                    resultList.add(trackStore);

                }
                else if (trackStore.getTrackSubType() == 10)
                {
                    // Each subtype 10 track starts its own ringback list refresh. Each refresh
                    // reports the shared resultList when it completes.
                    isRBTListUpdate = true;
                    resultList.add(trackStore);
                    updateRBTList();
                }
            }
            // With no subtype 10 track, the list is reported at once. Otherwise the ringback
            // refresh callback reports it.
            if (!isRBTListUpdate)
                uiResponseHandler.handleResponse(resultList);
        }
    };

    /**
     * A null list leaves the cached ringbacks untouched. Otherwise list 1 is deleted and
     * rewritten, so the cache mirrors the server list.
     */
    private void resetAndSave(ArrayList<RingbackAssetDTO> trackList)
    {
        SMPRingbackCache cache = new SMPRingbackCache();
        if (trackList != null)
        {
            cache.deleteListOfRingbacks(connector.getApplicationContext(), 1);
            cache.cacheMaker(1, connector.getApplicationContext(), trackList);
        }

    }

    private void updateRBTList()
    {
        // Requests the ringbacks list using the current session token.
        GetPurchasedRingbacksorShufflelist getRBTList = new GetPurchasedRingbacksorShufflelist(connector, userSession.getCredentails().getToken(),
                RingbacklistType.RINGBACKS_LIST, new IUIResponseHandler<ArrayList<RingbackAssetDTO>>()
                {
                    @Override
                    public void handleException(RBTConnectorException exception)
                    {
                        // Uses the same shared retry counter as the purchase path. A successful
                        // refresh reruns getPurchasedId, which restarts the whole purchase flow.
                        if (exception != null && exception.getCode() == 3001 && retry++ < MAX_TOKEN_RETRY)
                        {
                            callGetToken(connector, userSession, new IUIResponseHandler<Response>()
                            {
                                @Override
                                public void handleException(RBTConnectorException e)
                                {
                                    uiResponseHandler.handleException(e);
                                }

                                @Override
                                public void handleProgress(int i)
                                {

                                }

                                @Override
                                public void handleResponse(Response success)
                                {
                                    getPurchasedId();
                                }
                            });

                        }
                        else if (exception != null && exception.getCode() == 4210)
                        {
                            // Code 4210 is not treated as a failure here. The tracks gathered so
                            // far are reported as the result.
                            uiResponseHandler.handleResponse(resultList);

                        }
                        else
                        {
                            uiResponseHandler.handleException(exception);
                        }
                    }

                    @Override
                    public void handleProgress(int progres)
                    {
                    }

                    @Override
                    public void handleResponse(ArrayList<RingbackAssetDTO> responseString)
                    {
                        // The cache is updated before the caller is notified, so the view reads
                        // the new ringbacks.
                        resetAndSave(responseString);
                        SDKLog.d("GetBundlePurchaseAction", "GetPurchasedRingbacksor RINGBACKS_LIST is completed need to update the VIEW ", Log.DEBUG);
                        uiResponseHandler.handleResponse(resultList);
                    }
                });
        // Only live data is requested, so the cache is refreshed from the server.
        getRBTList.getPurchasedRBTs(CacheCriteriaType.ONLY_LIVE);
    }


    /**
     * Has no body, so purchases must go through the SMPBundleTrackDTO overload.
     */
    @Override
    public void initiateActionCall(IConnector connector, IRBTUserSession userSession, String key, ContentType keyType, int mode, int subType, String userId, IContentResponseHandler<ArrayList<TrackStoreDTO>, ContentType> UIuHandler)
    {
    }
}
