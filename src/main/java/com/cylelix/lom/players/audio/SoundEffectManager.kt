/*
 * Keeps one SoundPool with the game sounds loaded, shared through the single instance. initialize
 * builds the pool and maps each effect to the id the pool returns for it. playSound looks up that
 * id, and release drops both the pool and the ids, so the next play starts over.
 */
package com.cylelix.lom.players.audio

import android.media.AudioAttributes
import android.media.SoundPool

import androidx.annotation.RawRes

import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R

/**
 * Short sounds of the games. initialize loads them; release frees them until the next use.
 */
class SoundEffectManager private constructor() {

    enum class SoundEffect(@RawRes val resource: Int) {
        Button(R.raw.sound_button),
        ChallengeCompleted(R.raw.sound_challenge_completed),
        GameOver(R.raw.sound_game_over)
    }

    private var soundPool: SoundPool? = null
    private val soundIds = HashMap<SoundEffect, Int>()

    fun initialize() {
        val context = LOMCoreApplication.get()
        // At most two sounds play at once; starting a third makes the pool stop one of the others.
        val pool = SoundPool.Builder()
            .setMaxStreams(MAX_STREAMS)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
            .build()
        // SoundPool loads sounds asynchronously, so a sound asked for before its load ends may not
        // play.
        SoundEffect.values().forEach { soundIds[it] = pool.load(context, it.resource, 1) }
        soundPool = pool
    }

    fun playSound(soundEffect: SoundEffect) {
        // With no pool, the call only starts loading and this sound is not played, so the first
        // sound after a release is silent.
        val pool = soundPool ?: return initialize()
        // The sound plays at full volume on both channels, with priority 1, no loop and normal
        // rate.
        soundIds[soundEffect]?.let { pool.play(it, 1f, 1f, 1, 0, 1f) }
    }

    fun release() {
        soundPool?.release()
        soundPool = null
        soundIds.clear()
    }

    companion object {
        private const val MAX_STREAMS = 2

        private val sharedInstance = SoundEffectManager()

        @JvmStatic
        fun sharedInstance() = sharedInstance
    }
}
