/*
 * Callbacks through which the section list's rows report user actions, with one method per event
 * type. SectionListAdapter sends the poster-share and next-unit events itself and hands the same
 * listener to each day row's nested adapter.
 */
package com.belneno.mm.section;

import com.belneno.mm.event.AddHomeworkEvent;
import com.belneno.mm.event.PosterShareEvent;
import com.belneno.mm.event.SectionItemEvent;
import com.belneno.mm.event.SectionNextEvent;
import com.belneno.mm.event.SectionStudyProcessEvent;
import com.belneno.mm.event.SectionToolsEvent;

interface SectionEventListener {

    void onSectionItemEvent(SectionItemEvent e);

    void onPosterShareEvent(PosterShareEvent e);

    void onSectionNextEvent(SectionNextEvent e);

    void onSectionStudyProcessEvent(SectionStudyProcessEvent e);

    void onAddHomeworkEvent(AddHomeworkEvent e);

    void onSectionToolsEvent(SectionToolsEvent e);
}
