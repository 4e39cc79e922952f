/*
 * Reads a Facebook post request from JSON; a missing content field fails the read, while
 * locationId and user may be absent or null.
 */
package domain.facebook

import play.api.libs.json.{Reads, _}
import play.api.libs.functional.syntax._

case class FacebookInput(content: String, locationId: Option[String], user: Option[String])

object FacebookInput {
  implicit val reads: Reads[FacebookInput] = (
    (JsPath \ "content").read[String] and
      (JsPath \ "locationId").readNullable[String] and
      (JsPath \ "user").readNullable[String]
    )(FacebookInput.apply _)
}
