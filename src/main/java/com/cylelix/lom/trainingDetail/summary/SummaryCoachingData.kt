package com.cylelix.lom.trainingDetail.summary

/**
 * One coaching of a training's summary (`coachings[]` of trainings/{id}/summary), served for
 * trainings that are not downloaded yet.
 */
class SummaryCoachingData(val type: String?, val title: String?, val sequences: List<Sequence>?) {

    class Sequence(val title: String?)
}
