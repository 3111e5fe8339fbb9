/*
 * Reacts to connectivity broadcasts: when categories exist, no download is flagged and the
 * broadcast reports a connected network, it asks Google Tag Manager for a container. The loaded
 * holder is kept in ContainerHolderSingleton, and when the holder reports a container available a
 * TagUpdater is started with the receiver's context. The context passes from onReceive to the
 * callbacks through the con field and is also copied into Util.con. Failures along the way are
 * printed or ignored, never rethrown.
 */
package ma.tangierst.tudo.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.util.ContainerHolderSingleton;
import ma.tangierst.tudo.util.Util;

public class NetworkManager extends BroadcastReceiver
{
	/**
	 * Assigned by onReceive; setTags and the availability listener read it, so it must be set
	 * before setTags runs.
	 */
	Context con=null;

	private void setTags()
	{
        TagManager tagManager = TagManager.getInstance(con);
        com.google.android.gms.common.api.PendingResult<ContainerHolder> pending = null;

		try
		{
			// Asks for a fresh network container; the container id comes from a string resource.
			pending = tagManager.loadContainerPreferFresh(con.getString(R.string.google_tags_id), -1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

        // The onResult method will be called as soon as one of the following happens:
        //     1. a saved container is loaded
        //     2. if there is no saved container, a network container is loaded
		//     3. the 10-second timeout occurs
        pending.setResultCallback(new ResultCallback<ContainerHolder>()
        {
            @Override
            public void onResult(final ContainerHolder containerHolder)
            {
				try
				{
                Util.Log("onResult loading container");
                ContainerHolderSingleton.setContainerHolder(containerHolder);
                containerHolder.getContainer();

				try
				{
					containerHolder.refresh();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
                // A failed load gets one more refresh and no availability listener, so no
                // TagUpdater is started from it.
                if (!containerHolder.getStatus().isSuccess())
                {
                    Util.Log("failure loading container");
					try
					{
						containerHolder.refresh();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
                }
                else
                {
                    ContainerHolderSingleton.setContainerHolder(containerHolder);
					// Starts a TagUpdater with the stored con each time the holder reports a
					// container available.
					containerHolder.setContainerAvailableListener(new ContainerHolder.ContainerAvailableListener()
					{
						@Override
						public void onContainerAvailable(ContainerHolder holder, String containerVersion)
						{
							TagUpdater u = new TagUpdater();
							u.start(con);
						}
					});
                }
				}
				catch(Exception e)
				{
					e.printStackTrace();;
				}
            }
        }, 10, TimeUnit.SECONDS);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		con=context;
		Util.con=con;
		int size=0;

		try
		{

			size = AppDatabaseManager.getCats(con).size();
			// nothing to do while no categories are stored
			if (size == 0)
			{
				return;
			}

			// skip while a download is in progress
			if (Util.getBoolean(context,"downloading",false))
			{
				return;
			}

			Util.Log("Mobile Connection: " + Boolean.toString(Connectivity.isConnectedMobile(context)));
			Util.Log("Wifi Connection: " + Boolean.toString(Connectivity.isConnectedWifi(context)));



			// The NetworkInfo travels in the broadcast extras; a broadcast without extras or
			// without that entry is ignored.
			if (intent.getExtras() == null)
			{
				return;
			}


			NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);

			if (ni == null)
			{
				return;
			}


			// Only the CONNECTED state goes on to the tag load; every other state returns.
			if (ni.getState() == NetworkInfo.State.CONNECTED)
			{
				//we have connection, start a check of tags
				Util.Log("Network " + ni.getTypeName() + " connected");
			}
			else
			{
				return;
			}
		}
		catch(Exception e)
		{
			// A failure during any of the checks, such as a database error, ends handling without
			// loading tags.
			e.printStackTrace();
			return;
		}

		try
		{
			setTags();
		}
		catch(Exception e)
		{
			// failures while loading tags are ignored
		}

	}
}
