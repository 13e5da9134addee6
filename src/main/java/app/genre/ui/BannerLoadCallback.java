package app.genre.ui;

import android.view.View;
import android.util.Log;

import com.welleto.sdk.data.BannerDTO;

import java.util.ArrayList;

public class BannerLoadCallback  implements com.welleto.sdk.core.api.IContentResponseHandler{
        public final MusicStoreAdapter.BannersViewHolder h;

        public BannerLoadCallback(MusicStoreAdapter.BannersViewHolder holder){
            this.h = holder;
        }
        @Override
        public void handelResponse(Object results, Object requestType) {

            ArrayList<com.welleto.sdk.data.IContent> responseBanners = (ArrayList<com.welleto.sdk.data.IContent>) results;
            updateBanners(responseBanners);
        }

        public void updateBanners(ArrayList<com.welleto.sdk.data.IContent> responseBanners) {
            h.banners.clear();
            for (com.welleto.sdk.data.IContent banner : responseBanners) {

                if (banner instanceof BannerDTO ) {
                    BannerDTO bannerTemp = (BannerDTO)banner;
                    String temp = "banner.getBannerId() --> " + bannerTemp.getBannerId();

                    temp = "banner.getConfigStringType() --> "+  bannerTemp.getConfigStringType();
                    String type= bannerTemp.getConfigStringType();
                    if(type==null || type.equalsIgnoreCase(""))
                        continue;
                    if(type.equalsIgnoreCase("subscription")) {
                        if (h.adapter.subscriptionIds == null || h.adapter.subscriptionIds.size() <= 0)
                            continue;
                        if (h.adapter.subscriptionIds.contains(bannerTemp.getBannerId())) {
                            h.banners.add(bannerTemp);
                            temp = "found banner id in the list  --> "+  bannerTemp.getConfigStringType();
                        }
                    } else
                        h.banners.add(bannerTemp);
                }
            }
            if(h.banners.size()==0){
                h.titleView.setVisibility(View.GONE);
                h.bannersRecycler.setVisibility(View.GONE);
                h.creditsView.setVisibility(View.GONE);
                h.creditsLayout.setVisibility(View.GONE);
            }
            h.bannerAdapter.notifyDataSetChanged();

        }

        @Override
        public void handelCachedResponse(Object results, Object requestType) {
            ArrayList<com.welleto.sdk.data.IContent> responseBanners = (ArrayList<com.welleto.sdk.data.IContent>) results;
            updateBanners(responseBanners);

        }

        @Override
        public void handleProgress(int percent) {

        }

        @Override
        public void handelException(com.welleto.sdk.core.exception.RBTConnectorException exception) {
            Log.e("MusicTabAdapter", "banner.handelException() --> "+  exception.getMessage());
            h.titleView.setVisibility(View.GONE);
            h.bannersRecycler.setVisibility(View.GONE);
            h.creditsView.setVisibility(View.GONE);
            h.creditsLayout.setVisibility(View.GONE);
        }
    }
