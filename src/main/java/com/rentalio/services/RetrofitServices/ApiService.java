/*
 * Declares the access-code calls as a Retrofit interface. Each path is resolved against the base
 * URL of ApiClient.getClient(), and each method returns a Call whose JSON answer Gson turns into
 * the named response class.
 */
package com.rentalio.services.RetrofitServices;

import com.rentalio.services.kitaboo.response.DuplicateAccessCodeResponse;
import com.rentalio.services.kitaboo.response.GetJWTokenResponse;
import com.rentalio.services.kitaboo.response.RedeemAccessCodeResponse;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The access code calls of the microservices: a JWT for the user (by e-mail), whether a code maps to several
 * books, and redeeming a code for the book the user picked.
 */
public interface ApiService {

	/**
	 * Sends no Authorization header, since this call yields the token that the other two calls
	 * send. The MultipartBody supplies its own content type.
	 */
	@POST("v1/accesscode/jwt")
	Call<GetJWTokenResponse> getJWTokenRequest(@Body MultipartBody body);

	/**
	 * Retrofit URL-encodes accessCode into the accesscode query parameter.
	 */
	@GET("v1/accesscode/duplicate")
	Call<DuplicateAccessCodeResponse> checkAccessCodeDuplicate(@Header("Authorization") String jwToken, @Query("accesscode") String accessCode);

	@POST("v1/accesscode/redeem")
	Call<RedeemAccessCodeResponse> redeemAccessCodeRequest(@Header("Authorization") String jwToken, @Body MultipartBody body);
}
