/*
 * Wraps a bound MusicService behind static calls, so any screen can drive playback without holding
 * the binder itself. Each control or query forwards to the static playerService when it is
 * non-null, prints any RemoteException, and otherwise returns a fallback (0, false, null, "-1", a
 * fixed label or an empty list). bind starts and binds MusicPlayerService and records a
 * ConnectionProxy keyed by the wrapper it used; that proxy sets playerService on connect and
 * clears it on disconnect. unbind drops the record and clears playerService once no bindings
 * remain. Calls made before the first onServiceConnected are silent no-ops.
 */
package com.belneno.mm.music.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenlenix.db.Music;
import com.belneno.app.MusicService;
import com.yuri.xlog.XLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class MusicPlayerController {

    /**
     * Written only by ConnectionProxy callbacks and by unbind; shared by every binding, so the
     * most recent connection's binder serves all callers.
     */
    public static MusicService playerService;
    /**
     * Weak keys let an entry disappear once its ContextWrapper is no longer strongly held;
     * BoundContext holds that wrapper, so an entry lives at least as long as the caller keeps its
     * BoundContext.
     */
    private static final WeakHashMap<Context, ConnectionProxy> connections = new WeakHashMap<>();

    public static void openPlaylist(int position, List<Music> songs, String uri) {
        try {
            if(playerService != null)
                playerService.setPlaylist(songs,position,uri);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void deleteMusic(Music music) {
        try {
            if(playerService != null){
                playerService.deleteMusic(music);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        try {
            if(playerService != null)
                playerService.pause();
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void setShuffle(boolean state) {
        try {
            if(playerService != null)
                playerService.setShuffle(state);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void playAt(int position) {
        try {
            if(playerService != null)
                playerService.playAt(position);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void next() {
        try {
            if(playerService != null)
                playerService.next();
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void previous() {
        try {
            if(playerService != null)
                playerService.previous();
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the service's getPosition rather than getCurrentPosition; yields 0 when disconnected
     * or on a remote error.
     */
    public static int getProgress() {
        try {
            if(playerService != null) {
                return playerService.getPosition();
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        // 0 also means "unknown", so a caller cannot tell a missing service from a track at its
        // start.
        return 0;
    }

    public static void seekTo(int i) {
        try {
            if(playerService != null)
                playerService.seekTo(i);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void setVolume(int i) {
        try {
            if(playerService != null)
                playerService.setVolume(i);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static int getDuration() {
        try {
            if(playerService != null) {
                return playerService.getDuration();
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getCurrentPosition() {
        try {
            if(playerService != null) {
                return playerService.getCurrentPosition();
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getAlbum() {
        try {
            if(playerService != null){
                return playerService.getArtist();
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        // Fixed fallback label, reached when there is no service or the remote call throws.
        return "星河唱片";
    }

    public static String getArtist() {
        try {
            if(playerService != null){
                return playerService.getArtist();
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        return "星河唱片";
    }

    public static void setPlaylist(List<Music> songs) {
    }

    public static boolean isPlaying() {
        try {
            if(playerService != null)
                return playerService.isPlaying();
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isLooping() {
        try {
            if(playerService != null){
                return playerService.isLooping();
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Music getCurrentMusic() {
        try {
            if(playerService != null)
                return playerService.getCurrentMusic();
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getCurrentMusicId() {
        try {
            // Two separate remote getCurrentMusic calls; the id is turned into text by
            // concatenation, e.g. musicId 42 gives "42", while no service, no current track or a
            // RemoteException gives "-1".
            if(playerService != null && playerService.getCurrentMusic() != null)
                return playerService.getCurrentMusic().musicId+"";
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        return "-1";
    }

    public static List<Music> getPlaylist() {
        try {
            if(playerService != null)
                return playerService.getPlaylist();
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        // A fresh empty list per call, so a caller changing it affects nothing shared.
        return new ArrayList<>();
    }

    public static void clearQueue() {
        try {
            if(playerService != null)
                playerService.clearQueue();
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void addMusic(Music music) {
        try {
            if(playerService != null)
                playerService.addMusic(music);
        }catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * The index goes to the service as its repeat mode; getPlayMode reads the mode back, or 0 when
     * disconnected.
     */
    public static void setPlayModeIndex(int index) {
        try {
            if(playerService != null){
                playerService.setRepeatMode(index);
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static int getPlayMode() {
        try {
            if(playerService != null){
                return playerService.getPlayMode();
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static MusicPlayerController.BoundContext bind(Context c,ServiceConnection conn)  {
        // The cast is outside the try, so a context that is not an Activity throws
        // ClassCastException to the caller instead of returning null.
        Activity a = (Activity)c;
        Activity b = a.getParent();
        // An activity hosted inside another binds through its host, so the binding follows the
        // outer activity's lifetime.
        Activity parent = b != null?b:a;

        try {
            ContextWrapper cw = new ContextWrapper(parent);
            Intent serviceIntent = new Intent(cw, MusicPlayerService.class);
            // Starting the service first matters: bindService below passes flags 0 (no
            // BIND_AUTO_CREATE), so it only connects to a service that is already running, and the
            // started service keeps playing after unbind.
            cw.startService(serviceIntent);
            MusicPlayerController.ConnectionProxy proxy = new MusicPlayerController.ConnectionProxy(conn,cw.getApplicationContext());
            boolean connected = cw.bindService((new Intent()).setClass(cw, MusicPlayerService.class), proxy, 0);
            // On a failed bind the proxy is not recorded and null is returned; unbind(null) then
            // simply returns.
            if(connected) {
                connections.put(cw, proxy);
                return new MusicPlayerController.BoundContext(cw);
            }

            return null;
        }catch (Exception e) {
            e.printStackTrace();
            XLogger.logException(e);
        }
        return null;
    }

    public static void unbind(BoundContext ctx) {
        if(ctx == null) {
            return;
        }
        ContextWrapper cw = ctx.wrapper;
        // Removing before unbinding makes a repeated unbind with the same handle return early
        // instead of unbinding twice.
        MusicPlayerController.ConnectionProxy con = connections.remove(cw);
        if(con == null) {
            return;
        }

        try {
            cw.unbindService(con);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // With two bound screens, unbinding one leaves playerService usable by the other; only the
        // last unbind clears it.
        if(connections.isEmpty()) {
            playerService = null;
        }

    }

    public static boolean isConnected() {
        return playerService != null;
    }

    /**
     * Wraps the caller's ServiceConnection so the shared playerService is updated on every connect
     * and disconnect, whichever screen bound.
     */
    public static final class ConnectionProxy implements ServiceConnection {
        private final ServiceConnection callback;
        private final Context appContext;

        public ConnectionProxy(ServiceConnection cb, Context appContext) {
            this.callback = cb;
            this.appContext = appContext;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iservice) {
            // asInterface turns the raw binder into the MusicService interface; setting it before
            // forwarding means the caller's callback already sees isConnected() as true.
            playerService = MusicService.Stub.asInterface(iservice);
            if(this.callback != null) {
                this.callback.onServiceConnected(name, iservice);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if(this.callback != null) {
                this.callback.onServiceDisconnected(name);
            }
            // Cleared after forwarding, so the caller's onServiceDisconnected still sees the old
            // playerService.
            playerService = null;
        }
    }

    /**
     * Handle returned by bind; unbind looks up the proxy by this wrapper, so the same handle must
     * be passed back.
     */
    public static final class BoundContext {
        public ContextWrapper wrapper;

        public BoundContext(ContextWrapper wrapper) {
            this.wrapper = wrapper;
        }
    }
}
