/*
 * Answers scheduler queries by turning a JSON message into a JSON string: every scheduler, one by
 * integer id, or the last one for an integer. The id-based handlers first validate the message as
 * an Int. On failure they log the validation errors and return {"error":400} without touching the
 * DAO.
 */
package controllers

import javax.inject.{Inject, Singleton}

import fr.aquasys.daeau.cms.itf.CmsSchedulerDao
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsError, JsValue, Json}

@Singleton
class CmsSchedulerController @Inject()(cmsSchedulerDao : CmsSchedulerDao, logUtil: LogUtil) extends Producer  {
  import fr.aquasys.daeau.cms.domain.CmsScheduler._

  def getCmsScheduler(message: JsValue): String = {
    // The message is ignored here, because the whole list is always returned.
    Json.toJson(cmsSchedulerDao.getAll).toString()
  }
  def getCmsSchedulerById(message: JsValue): String = {
    message.validate[Int].fold(
      error => {
        logUtil.error(s"Can't get cms scheduler:\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString()
      },
      read => {
        Json.toJson(cmsSchedulerDao.get(read)).toString()
      }
    )
  }

  def getLastCmsScheduler(message: JsValue): String = {
    message.validate[Int].fold(
      error => {
        logUtil.error(s"Can't get last cms scheduler:\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString()
      },
      read => {
        Json.toJson(cmsSchedulerDao.getLast(read)).toString()
      }
    )
  }

}
