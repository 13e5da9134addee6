/*
 * Collects the ids of charts named "By Genre" or its Spanish form from a series of root chart
 * lists, then requests the genre list of each collected chart and delivers the results to the
 * caller's handler. initiateActionCall resets index and fetches the first root list. Each chart
 * response increments index and either fetches the next root list or, once index equals the
 * configured "index" parameter, sends one genre request per collected id. index, genreList and the
 * connector fields are the state that links these steps.
 */
package com.welleto.sdk.core.action;

import android.util.Log;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.GetGenreList;
import com.welleto.sdk.core.api.impl.GetSMPChartsList;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.connector.IRBTUserSession;
import com.welleto.sdk.core.connector.SDKConfigurator;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IContent;
import com.welleto.sdk.log.SDKLog;

import java.util.ArrayList;
import java.util.Map;

public class GetGenreAction extends AChartActionHandler<ArrayList<IContent>>
{
	public final String TAG = "GetGenreAction";
	public IContentResponseHandler<ArrayList<IContent>, ContentType> mFinalUIResponseHandler;
	public IConnector mConnector;
	public IRBTUserSession mUserSession;
	public String mBrowsingLanguage, mGenreId;
	/**
	 * Counts the root chart responses handled since initiateActionCall reset it.
	 */
	public int index = 0;
	/**
	 * Nothing in this class clears this list, so ids collected by earlier calls stay in it.
	 */
	public ArrayList<String> genreList = new ArrayList<String>();
	public static final String ByGenre = "By Genre";
	/**
	 * Matched case-insensitively, like the English name.
	 */
	public static final String ByGenre_es = "G\u00e9nero";

	@Override
	public void initiateActionCall(IConnector aConnector, IRBTUserSession aUserSession, String aCatId,
								   ContentType aContentType, int anOffset, int aLimit, String aBrowsingLanguage,
								   IContentResponseHandler<ArrayList<IContent>, ContentType> aUIResponseHandler) {

		SDKLog.d(TAG, new StringBuilder("initiateActionCall ").append(getActionType()).toString(), Log.DEBUG);
		mConnector = aConnector;
		mUserSession = aUserSession;
		mBrowsingLanguage = aBrowsingLanguage;
		mGenreId = aCatId;
		mFinalUIResponseHandler = aUIResponseHandler;
		index = 0;

		getRootChartsData(getRootContentId(index));
	}

	/**
	 * Cached and live results are handled the same way, and each delivery counts as one step of
	 * index.
	 */
	public IContentResponseHandler rootChartIdResponseHandler = new IContentResponseHandler<ArrayList<IContent>, ContentType>()
	{

		@Override
		public void handelCachedResponse(ArrayList<IContent> cachedResult, ContentType chartType)
		{
			handleChartResponce(cachedResult);
		}

		@Override
		public void handelResponse(ArrayList<IContent> liveresult, ContentType chartType)
		{
			handleChartResponce(liveresult);
		}

		@Override
		public void handleProgress(int progress) {

		}

		@Override
		public void handelException(RBTConnectorException exception)
		{
			mFinalUIResponseHandler.handelException(exception);
		}
	};

	private void handleChartResponce(ArrayList<IContent> iContents)
	{
		// index is incremented before the comparison below, so the first response makes it 1.
		index++;
		try
		{
			String resultMessage = "rootChartIdResponseHandler.result() --> " + index;
			if(iContents != null && iContents.size() > 0){
				for(IContent chartsDTO : iContents)
				{

					if(chartsDTO instanceof ChartsDTO)
					{

						// A chart with a null name throws here, and the catch below ends the scan
						// of this list.
						if(((ChartsDTO) chartsDTO).getChartName().equalsIgnoreCase(ByGenre) || ((ChartsDTO) chartsDTO).getChartName().equalsIgnoreCase(ByGenre_es)) {
							String chartIdMessage = "ChartsDTO getChartId--> " + ((ChartsDTO) chartsDTO).getChartId();
							String chartNameMessage = "ChartsDTO getChartName--> " + ((ChartsDTO) chartsDTO).getChartName();

							genreList.add(((ChartsDTO) chartsDTO).getChartId());
						}
					}

				}
			}
		}catch (Exception e)
		{
			String errorMessage = "Exception is no tracks--" + e.getMessage();
		}

		// For example, with "index" set to 3: the andr_ft_home response makes index 1 and fetches
		// andr_rt_home, that response makes it 2 and fetches andr_rbt_home, and the third response
		// makes it 3 and starts the genre requests. A non-numeric value throws
		// NumberFormatException outside the try.
		int searchIndex = 0;

		Map<String, String> connectorParams = SDKConfigurator.getInstance().getConfig().getConnectorParams();
		if (connectorParams.containsKey("index"))
		{searchIndex = Integer.parseInt(connectorParams.get("index"));}

		if(index == searchIndex)
		{
			// If no genre chart was found, no request is sent and the caller's handler is never
			// called.
			if(genreList != null && genreList.size() > 0)
			{
				for(int i=0; i<genreList.size(); i++)
				{
					String callMessage = "calling getGenerListFromEachChart --> " + i;
					getGenerListFromEachChart(genreList.get(i));
				}
			}
		} else
		{
			String callMessage = "calling getRootChartsData --> " + index;
			getRootChartsData(getRootContentId(index));
		}
	}

	/**
	 * Index 0 and any value outside 0 to 2 map to the same root id.
	 */
	public String getRootContentId(int index)
	{

		switch (index)
		{
			case 0:
				return "andr_ft_home";
			case 1:
				return "andr_rt_home";
			case 2:
				return "andr_rbt_home";
			default:
				return "andr_ft_home";
		}
	}

	private void getRootChartsData(String aCatId) {


		new GetSMPChartsList(mConnector, mBrowsingLanguage, aCatId, rootChartIdResponseHandler).getCharts(CacheCriteriaType.GET_LIVE_ON_CACHE_NOT_FOUND);
	}

	private void getGenerListFromEachChart(String chartId)
	{
		// Each genre request reports straight to the caller's handler, so it is called per chart
		// id, and results are not merged here.
		GetGenreList getGenreList = new GetGenreList(mConnector, mUserSession.getCredentails().getToken(), chartId, mBrowsingLanguage, mFinalUIResponseHandler);
		getGenreList.getGenres(CacheCriteriaType.CACHED_AND_LIVE);
	}


	@Override
	public final ERBTActionType getActionType() {
		return ERBTActionType.GET_GENRE;
	}

}
