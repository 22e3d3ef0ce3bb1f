package com.belneno.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zenlenix.db.Music;

import java.util.List;

/**
 * Interface of the music player service, in the form of an AIDL interface; the service runs in
 * the app's process, so asInterface hands out the service's own Stub.
 */
public interface MusicService extends IInterface {

    void setPlaylist(List<Music> songs, int position, String uri) throws RemoteException;

    /**
     * Adds the track to the playlist when it is not there yet, and plays it.
     */
    void addMusic(Music music) throws RemoteException;

    void deleteMusic(Music music) throws RemoteException;

    void setCurrentMusic(Music music) throws RemoteException;

    void playAt(int position) throws RemoteException;

    /**
     * Pauses when playing, otherwise plays.
     */
    void pause() throws RemoteException;

    void next() throws RemoteException;

    void previous() throws RemoteException;

    void seekTo(int position) throws RemoteException;

    void clearQueue() throws RemoteException;

    void setShuffle(boolean shuffle) throws RemoteException;

    void setRepeatMode(int mode) throws RemoteException;

    int getPlayMode() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isLooping() throws RemoteException;

    int getVolume() throws RemoteException;

    void setVolume(int volume) throws RemoteException;

    /**
     * Playback position in milliseconds.
     */
    int getPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    /**
     * Index of the current track in the playlist, -1 when none.
     */
    int getCurrentPosition() throws RemoteException;

    String getTitle() throws RemoteException;

    String getArtist() throws RemoteException;

    Music getCurrentMusic() throws RemoteException;

    List<Music> getPlaylist() throws RemoteException;

    abstract class Stub extends Binder implements MusicService {
        private static final String DESCRIPTOR = "com.belneno.app.MusicService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MusicService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof MusicService ? (MusicService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
