/*
 * Posts CMS content to Facebook and reports the outcome. postFacebook looks up a CMS entry by the
 * Int in an (Int, String) message and posts its title and optional parts. It returns 400 on bad
 * input and 404 when no entry exists. publishFacebook posts caller-supplied content with an
 * optional locationId and reads the reply as an FbReply. It then pushes a success or failure event
 * to the named user.
 */
package controllers

import javax.inject.{Inject, Singleton}

import domain.facebook.{FacebookInput, FbReply}
import fr.aquasys.daeau.cms.domain.Cms
import fr.aquasys.daeau.cms.itf.CmsDao
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.SSERouting
import fr.aquasys.rabbitmq.util.{LogUtil, SSEUtil}
import play.api.libs.json.{JsValue, Json}
import play.api.libs.ws.WSClient
import utils.FacebookUtils

@Singleton
class CmsSocialNetworkController @Inject()(cmsDao : CmsDao, logUtil: LogUtil, sseUtil: SSEUtil, ws: WSClient) extends Producer  {

  /**
   * An absent field yields an empty string, so it adds no text beyond the template's own line
   * breaks.
   */
  def getContent(content: Option[String]): String = {
    content match {
      case Some(cntnt) => cntnt + "\n"
      case _ => ""
    }
  }

  def postFacebook(message: JsValue) : String = {
    import Cms._
    message.validate[(Int, String)].fold(
      error => {
        logUtil.error(s"Can't get cms:\n${error}")
        Json.obj("error" -> 400).toString()
      },
      read => {
        cmsDao.get(read._1) match {
          case Some(cms) => {
            // The message's second string is unused. This local shadows the parameter, and the
            // literal's indentation is kept as written.
            val message: String =
            s"""
                            ${cms.title}\n
                            ${getContent(cms.subtitle)}\n
                            ${getContent(cms.comment)}
                            ${getContent(cms.footer)}
                            ${getContent(cms.footerContent)}
                          """
            FacebookUtils.postFacebook(message)(logUtil, ws).toString()
          }
          case _ => Json.obj("error" -> 404).toString()
        }
      }
    )
  }

  def publishFacebook(message: JsValue): String = {
    message.validate[FacebookInput].fold(
      error => {
        logUtil.error(s"Can't read cms Input:\n$error")
        Json.obj("error" -> 400).toString()
      },
      fbInput => {
        val params: Map[String, String] = fbInput.locationId match {
            case Some(locationId) => Map("locationId" -> locationId)
            case None => Map.empty[String, String]
          }
        val published: JsValue = FacebookUtils.postFacebook(fbInput.content ,params)(logUtil, ws)
        // A reply that doesn't parse becomes an FbReply holding only the validation error, so the
        // caller still gets JSON and a failure event.
        val reply: FbReply = published.validate[FbReply]
          .fold(
              error => {
                logUtil.error(s"An error occured sending content to facebook for user ${fbInput.user.getOrElse("")} : $error")
                new FbReply(None, error=Some(error.toString))
              },
              fbReply => fbReply
          )
        eventPublished(fbInput.user, reply.error)
        Json.toJson(reply).toString()
      }
    )
  }

  /**
   * Any error text counts as failure, and with no user no event is sent.
   */
  private def eventPublished(user: Option[String], error: Option[String]): Unit = {
    val event: String = error match {
        case Some(_) => SSERouting.FACEBOOK_EVENT_FAILED
        case None => SSERouting.FACEBOOK_EVENT_SUCCEEDED
    }
    user match {
      case Some(usr) => sseUtil.send(event, "", usr)
      case None =>
    }
  }
}
