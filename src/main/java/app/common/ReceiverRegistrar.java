/*
 * Serves both as a Glide ModelLoaderFactory and as a helper that registers and unregisters a
 * DispatchReceiver. The two untyped fields are used differently by each constructor. From the
 * Context and Class constructor, receiver holds the Context and host holds the model class used by
 * build. From the ReceiverHost constructor, host is the ReceiverHost whose context registers the
 * receiver. Subclasses supply the intent filter, a request code and an event callback.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import app.loader.FileModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.File;

public abstract class ReceiverRegistrar implements ModelLoaderFactory{
	public Object receiver;
	public final Object host;
	public ReceiverRegistrar(final Context context, Class model) {
		receiver = context;
		host = model;
	}

	public ReceiverRegistrar(final ReceiverHost host) {
		this.host=host;
	}

	@Override
	public final ModelLoader build(MultiModelLoaderFactory registry) {
		// Casts receiver to Context and host to Class, so this works only on instances made by the
		// first constructor. It wraps the registry's File and Uri loaders for that model class in
		// a FileModelLoader.
		return new FileModelLoader(((Context)this.receiver), registry.build(File.class, ((Class)this.host)), registry.build(Uri.class, ((Class)this.host)), ((Class)this.host));
	}

	public final void unregisterReceiver(){
		Object current;
		// The IllegalArgumentException from unregistering is ignored, and receiver is then set to
		// null, so a second call does nothing.
		if (((BroadcastReceiver)(current = this.receiver)) != null){
			try {
				((ReceiverHost)this.host).context.unregisterReceiver(((BroadcastReceiver)current));
			} catch (IllegalArgumentException ignored) {
				// the receiver was not registered
			}

			this.receiver = null;
		}
	}

	public abstract IntentFilter createIntentFilter();

	public final void registerReceiver(){
		// Unregistering first keeps repeated calls from registering the receiver twice.
		unregisterReceiver();
		IntentFilter intentFilter = this.createIntentFilter();
		// A null filter, or one with no actions, leaves nothing registered.
		if(intentFilter != null && intentFilter.countActions()!= 0){
			// Type 0 sends this receiver to DispatchReceiver's default branch, with this registrar
			// as the target.
			if((BroadcastReceiver)this.receiver == null) this.receiver=new DispatchReceiver(this, 0);
			((ReceiverHost)this.host).context.registerReceiver(
				(BroadcastReceiver)this.receiver, intentFilter);
		}
	}

	public abstract int getRequestCode();

	public abstract void onReceivedEvent();
}
