package delivery

object DeliveryInfoTypes {
    /** The delivery state as the server names it. */
    enum class InfoType { DELIVERY_HIGH_LOAD, DELIVERY_CLOSED, DELIVERY_REGULAR, SELF_REGULAR, UNKNOWN }
}
