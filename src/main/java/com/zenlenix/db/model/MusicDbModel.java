/*
 * Flattens a course's terms and their audio items into Music rows, replaces the stored playlist
 * with them, and reads tracks back by term name.
 */
package com.zenlenix.db.model;

import com.zenlenix.db.DbManager;
import com.zenlenix.db.Music;
import com.zenlenix.db.dao.MusicDao;
import com.zenlenix.net.bean.CourseAudioBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist of the course being played, grouped by term name.
 */
public class MusicDbModel {

    private static MusicDao dao() {
        return DbManager.getInstance().getDataBase().musicDao();
    }

    /**
     * Replaces the stored tracks with this course's; null clears them.
     */
    public static void save(int courseId, int courseProductId, List<CourseAudioBean> terms) {
        List<Music> musics = new ArrayList<>();
        if (terms != null) {
            for (CourseAudioBean term : terms) {
                // A term without an audio list adds no rows. For example, terms with 3 items, a
                // null list and 2 items store 5 tracks, each tagged with its term's name.
                if (term.audioList == null) continue;
                for (CourseAudioBean.AudioItem item : term.audioList) {
                    Music music = new Music();
                    music.courseId = courseId;
                    music.courseProductId = courseProductId;
                    music.courseTermName = term.courseTermName;
                    music.name = item.name;
                    music.lessonName = item.lessonName;
                    music.image = item.image;
                    music.url = item.audio;
                    musics.add(music);
                }
            }
        }
        // The delete runs even when no track was built, so an empty term list, or one whose terms
        // all lack items, also leaves the table empty.
        dao().deleteAll();
        dao().insert(musics);
    }

    public static List<Music> getMusicList(String courseTermName) {
        return dao().load(courseTermName);
    }
}
