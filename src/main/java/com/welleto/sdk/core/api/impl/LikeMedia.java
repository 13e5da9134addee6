/*
 * Marks a media item as liked by POSTing the store ID and subscriber token to the
 * "media/{id}/like" path, with the clip ID filled in. likeContent builds the packet and sends it
 * through initAPIRequest with a GenericResponceHandler, which forwards the result to the given UI
 * handler.
 */
package com.welleto.sdk.core.api.impl;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.handler.GenericResponceHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.request.IRequestPacket;
import com.welleto.sdk.core.request.RequestPacket;
import com.welleto.sdk.core.responce.Response;

import java.util.HashMap;
import java.util.Map;

public class LikeMedia extends RBTAPIBaseHandler {

    public String mSubscriberID;
    public IUIResponseHandler<Response> mHandler;
    public IConnector mConnector;
    public String clipID;
    /**
     * Prepended to the clip ID whenever it replaces the {id} placeholder.
     */
    public String prefix = "4:";


    public LikeMedia(IConnector connector, String SubscriberID,
                     String cID, IUIResponseHandler<Response> handler) {
        super(connector, "media/{id}/like");
        this.mSubscriberID = SubscriberID;
        this.clipID = cID;
        this.mHandler = handler;
        this.mConnector = connector;

    }

    @Override
    public String getBaseAPIURL() {

        return getStoreBaseURL();
    }

    private IRequestPacket getRequestPacket() {
        IRequestPacket packet = new RequestPacket();
        packet.setUrl(replaceWithClipID(clipID).concat("?"));
        Map<String, String> requestParam = new HashMap<>();
        packet.setMethod("post");
        requestParam.put("store_id",getStoreID());
        requestParam.put("cred.token",mSubscriberID);
        packet.setRequestParam(requestParam);
        return packet;
    }

    private String replaceWithClipID(String clipId) {

        // For clip "123", every "{id}" in the store base URL becomes "4:123". Because
        // String.replace is used, a URL without "{id}" comes back unchanged.
        return getBaseAPIURL().replace("{id}",prefix.concat(clipId));
    }

    public void likeContent() {
        initAPIRequest(getRequestPacket(), new GenericResponceHandler(mConnector, mHandler));

    }
}
