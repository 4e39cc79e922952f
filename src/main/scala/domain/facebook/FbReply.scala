/*
 * Converts replies with an optional id and an optional error string between JSON and FbReply.
 */
package domain.facebook

import play.api.libs.json.{Reads, _}
import play.api.libs.functional.syntax._

case class FbReply(id: Option[String], error: Option[String])

object FbReply {
  /**
   * Absent or null fields become None rather than failing the read.
   */
  implicit val reads: Reads[FbReply] = (
    (JsPath \ "id").readNullable[String] and
      (JsPath \ "error").readNullable[String]
    )(FbReply.apply _)

  implicit val writes: Writes[FbReply] = (
    (JsPath \ "id").writeNullable[String] and
      (JsPath \ "error").writeNullable[String]
    )(unlift(FbReply.unapply))
}
