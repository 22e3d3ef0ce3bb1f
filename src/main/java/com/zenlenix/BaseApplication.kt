package com.zenlenix

import android.app.Application
import com.zenlenix.db.model.BabyDbModel
import com.zenlenix.db.model.UserDbModel

/**
 * Holds the session of the signed-in user: the token sent with each request and the baby the
 * app currently shows. Both start from what the database kept from the last run.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // read again from the database on first use
        token = null
        babyId = null
    }

    /**
     * The token stored at login, or null before any login.
     */
    fun getToken(): String? {
        if (token == null) {
            token = UserDbModel.getUser()?.token
        }
        return token
    }

    fun getBabyId(): Int = Companion.getBabyId()

    fun setBabyId(id: Int) {
        babyId = id
    }

    companion object {
        lateinit var instance: BaseApplication

        private var token: String? = null

        /**
         * 0 until a baby is known; read from the stored baby on first use.
         */
        private var babyId: Int? = null

        fun setToken(value: String?) {
            token = value
        }

        fun getBabyId(): Int {
            if (babyId == null) {
                babyId = BabyDbModel.getBaby()?.id ?: 0
            }
            return babyId!!
        }
    }
}
