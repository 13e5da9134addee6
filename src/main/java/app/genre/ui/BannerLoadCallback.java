/*
 * Turns the banner content that the SDK hands back, whether fresh or cached, into the banner list
 * of a music store row and refreshes that row's banner adapter. Each response rebuilds the shared
 * holder's banners list from scratch. Items that are not BannerDTO are dropped, as are banners
 * with no type, and subscription banners are kept only if the adapter's subscriptionIds list
 * contains their id. If no banner survives, or the request fails, the row's title, banner list and
 * credit views are hidden.
 */
package app.genre.ui;

import android.view.View;
import android.util.Log;

import com.welleto.sdk.data.BannerDTO;

import java.util.ArrayList;

public class BannerLoadCallback  implements com.welleto.sdk.core.api.IContentResponseHandler{
        /**
         * Shared row state: this callback rewrites its banners list, reads its adapter's
         * subscription ids and changes the visibility of its views.
         */
        public final MusicStoreAdapter.BannersViewHolder holder;

        public BannerLoadCallback(MusicStoreAdapter.BannersViewHolder holder){
            this.holder = holder;
        }
        @Override
        public void handelResponse(Object results, Object requestType) {

            // Unchecked cast: results must be an ArrayList of IContent, or this line throws
            // ClassCastException; the cached path below relies on the same rule.
            ArrayList<com.welleto.sdk.data.IContent> responseBanners = (ArrayList<com.welleto.sdk.data.IContent>) results;
            updateBanners(responseBanners);
        }

        public void updateBanners(ArrayList<com.welleto.sdk.data.IContent> responseBanners) {
            // Clearing first means a cached response followed by a fresh one replaces the list
            // instead of appending duplicates.
            holder.banners.clear();
            for (com.welleto.sdk.data.IContent banner : responseBanners) {

                if (banner instanceof BannerDTO ) {
                    BannerDTO bannerTemp = (BannerDTO)banner;
                    String temp = "banner.getBannerId() --> " + bannerTemp.getBannerId();

                    temp = "banner.getConfigStringType() --> "+  bannerTemp.getConfigStringType();
                    String type= bannerTemp.getConfigStringType();
                    // Banners whose type is null or empty are skipped entirely.
                    if(type==null || type.equalsIgnoreCase(""))
                        continue;
                    if(type.equalsIgnoreCase("subscription")) {
                        // The type match is case-insensitive, so "SUBSCRIPTION" counts too; with
                        // ids [5], banner 5 is kept and banner 7 is dropped, and with no ids every
                        // subscription banner is dropped.
                        if (holder.adapter.subscriptionIds == null || holder.adapter.subscriptionIds.size() <= 0)
                            continue;
                        if (holder.adapter.subscriptionIds.contains(bannerTemp.getBannerId())) {
                            holder.banners.add(bannerTemp);
                            temp = "found banner id in the list  --> "+  bannerTemp.getConfigStringType();
                        }
                    } else
                        holder.banners.add(bannerTemp);
                }
            }
            // This class only ever sets these views to GONE and never shows them again.
            if(holder.banners.size()==0){
                holder.titleView.setVisibility(View.GONE);
                holder.bannersRecycler.setVisibility(View.GONE);
                holder.creditsView.setVisibility(View.GONE);
                holder.creditsLayout.setVisibility(View.GONE);
            }
            // Runs even when the list is empty, so the recycler drops any items it showed before.
            holder.bannerAdapter.notifyDataSetChanged();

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
            // Hides the same four views as an empty result but leaves holder.banners as it was.
            Log.e("MusicTabAdapter", "banner.handelException() --> "+  exception.getMessage());
            holder.titleView.setVisibility(View.GONE);
            holder.bannersRecycler.setVisibility(View.GONE);
            holder.creditsView.setVisibility(View.GONE);
            holder.creditsLayout.setVisibility(View.GONE);
        }
    }
