/*
 * Gives Gson a TypeToken whose type argument is CardInfoBean.
 */
package telvibex.hzy.app.mine

import com.google.gson.reflect.TypeToken
import hzy.app.networklibrary.bean.CardInfoBean

class CardInfoTypeToken: TypeToken<CardInfoBean>()
