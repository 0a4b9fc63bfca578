/*
 * Holds one shared instance and the callback shape that delivers a success flag together with a
 * TwoGateMajiaBean that may be null.
 */
package com.rennelin.idopthree.utils.yuapi

import com.rennelin.idopthree.utils.dayemodel.TwoGateMajiaBean

/**
 * Carries the config server's answer (VestSignCallback) to the splash screen.
 */
class SayNoApiHelper {
    interface ResultListener {
        fun onResult(success: Boolean, bean: TwoGateMajiaBean?)
    }

    companion object {
        val instance = SayNoApiHelper()
    }
}
