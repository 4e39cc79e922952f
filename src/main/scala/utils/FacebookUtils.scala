/*
 * Posts a message to a Facebook service endpoint built from environment variables, blocks up to
 * sixty seconds for the reply and returns its JSON body, or an error object when the call throws.
 */
package utils

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsValue, Json}
import play.api.libs.ws.WSClient

import scala.concurrent.Await

object FacebookUtils {
  import java.lang.System.{getenv => env}
  import scala.concurrent.duration._

  val FACEBOOK_ENDPOINT = s"${env("AQUA6BO_URL")}/services/socialnetwork/facebook"

  def getParams(params: Map[String, String]) : String =
    // Example: Map(a -> 1, b -> 2) gives ?a=1&b=2; keys and values are not URL-encoded.
    if(params.isEmpty) "" else "?" + params.map(o => s"${o._1}=${o._2}").mkString("&")

  def postFacebook (message: String, params: Map[String, String] = Map())(implicit logUtil: LogUtil, ws: WSClient): JsValue = {
    try {
      val idFacebookPage = env("ID_FACEBOOK_PAGE")
      val applicationToken = env("APPLICATION_TOKEN")
      val url = s"$FACEBOOK_ENDPOINT/$idFacebookPage/message${getParams(params)}"
      Await.result(ws.url(url).withHeaders("Authorization"->applicationToken).post(Json.obj(
        "message" -> message
      )), 60 seconds).json
    } catch {
      // A timeout or a non-JSON body is logged and returned as {"error": message} instead of
      // thrown.
      case e: Exception => logUtil.error(e.getMessage); Json.obj("error" -> e.getMessage)
    }
  }
}
