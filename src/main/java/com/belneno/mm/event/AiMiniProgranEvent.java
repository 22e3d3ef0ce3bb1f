/*
 * Holds one SectionBean.QuizResBean passed to the constructor, read through a public field.
 */
package com.belneno.mm.event;

import com.zenlenix.net.bean.SectionBean;

public class AiMiniProgranEvent {

    public SectionBean.QuizResBean quizRes;

    public AiMiniProgranEvent(SectionBean.QuizResBean quiz) {
        this.quizRes = quiz;
    }

}
