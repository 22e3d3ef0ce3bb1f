/*
 * Stores one uploaded media item as a row in the "upload_recorder" table, keyed by its media id,
 * with its timeline id, file path and video flag. save() writes the row through the DAO taken from
 * the shared database manager, choosing between insert and update by first looking the id up.
 */
package com.image.select.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.image.select.db.LibDbManager;
import com.image.select.db.UploadRecorderDao;

@Entity(tableName = "upload_recorder")
public class UploadRecorder {
    /**
     * The key is not generated, so callers must set mediaId before save(), and any two objects
     * with the same mediaId refer to the same row.
     */
    @PrimaryKey
    public long mediaId;
    public long timelineId;
    public String path;
    public boolean isVideo;

    // Inserts this record, or updates the stored one with the same mediaId.
    public void save() {
        UploadRecorderDao dao = LibDbManager.Companion.getInstance().dataBase.getUploadRecorderDao();
        // The lookup only decides between insert and update; the stored values are not merged, so
        // update overwrites every column with this object's fields.
        UploadRecorder record = dao.findByMediaId(mediaId);
        if (record == null) {
            dao.insert(this);
        } else {
            dao.update(this);
        }
    }

    @Override
    public String toString() {
        // The path is wrapped in single quotes, so a null path prints as 'null'.
        return "UploadRecorder{" +
                "mediaId=" + mediaId +
                ", timelineId=" + timelineId +
                ", path='" + path + '\'' +
                ", isVideo=" + isVideo +
                '}';
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public long getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(long timelineId) {
        this.timelineId = timelineId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }
}
