/*
 * Holds standalone JSON readers, each taking one required top-level field by name as a String or
 * Int.
 */
package utils

import play.api.libs.json.{JsPath, Reads}
import play.api.libs.functional.syntax._
import play.api.libs.json.Reads._

object CommonReadUtil {
	/**
	 * Each reader fails with a JsError if its field is missing or has another type.
	 */
	val userReads: Reads[String] = (JsPath \ "user").read[String]
	val idReads: Reads[Int] = (JsPath \ "id").read[Int]
	val codeReads: Reads[String] = (JsPath \ "code").read[String]
	val errorReads: Reads[Int] = (JsPath \ "error").read[Int]
	val updateReads: Reads[Int] = (JsPath \ "update").read[Int]
	val insertReads: Reads[Int] = (JsPath \ "insert").read[Int]
	val deleteReads: Reads[Int] = (JsPath \ "delete").read[Int]
}
