/*
 * Declares the Retrofit calls of the amenity service's catering as suspend functions, which return
 * the parsed body or throw on a failed call or an error status. Menus and orders are filtered by
 * trip. An order is created with POST, changed with PUT on its id, and cancelled with a POST to
 * its cancel path.
 */
package com.siemens.sdk.flow.repository

import com.siemens.sdk.flow.amenity.data.TrmCateringCategory
import com.siemens.sdk.flow.amenity.data.TrmCateringMenu
import com.siemens.sdk.flow.amenity.data.TrmCateringOrder
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

// The amenity service's on-board catering: menus, categories and the user's orders on a trip
interface AmenityApi {
    /**
     * A null tripRef leaves the query parameter out of the request.
     */
    @GET("amenity/catering/menus")
    suspend fun getCateringMenus(@Query("tripRef") tripRef: String?): List<TrmCateringMenu>

    @GET("amenity/catering/categories")
    suspend fun getCateringCategories(): List<TrmCateringCategory>

    @GET("amenity/catering/orders")
    suspend fun getCateringOrders(@Query("tripRef") tripRef: String?): List<TrmCateringOrder>

    @POST("amenity/catering/orders")
    suspend fun sendCateringOrder(@Body order: TrmCateringOrder): TrmCateringOrder

    /**
     * The body replaces the order with this id.
     */
    @PUT("amenity/catering/orders/{id}")
    suspend fun updateCateringOrder(@Path("id") id: Int, @Body order: TrmCateringOrder): TrmCateringOrder

    /**
     * The cancelled order comes back as the response.
     */
    @POST("amenity/catering/orders/{id}/cancel")
    suspend fun cancelCateringOrder(@Path("id") id: Int): TrmCateringOrder
}
