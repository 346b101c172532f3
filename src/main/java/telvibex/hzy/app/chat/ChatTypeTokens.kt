package telvibex.hzy.app.chat

import com.google.gson.reflect.TypeToken

import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageExtBean

/** The type Gson reads a conversation's ext field (ConversationExtBean) as. */
class ConversationExtTypeToken : TypeToken<ConversationExtBean>()

/** The type Gson reads a message's @-mentions (a JSON array of AteInfoBean) as. */
class MessageAteInfoTypeToken : TypeToken<ArrayList<MessageExtBean.AteInfoBean>>()
