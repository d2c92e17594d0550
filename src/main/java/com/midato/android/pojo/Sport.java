package com.midato.android.pojo;

/**
 * One recorded sport session, as stored by DbTool.
 */
public class Sport {
	private String id;
	private String type;
	private String aveSpeed;
	private String maxSpeed;
	private String minSpeed;
	private String heartSate;
	private String maxHeartSate;
	private String calories;
	private String distance;
	private String direction;
	private String altitide;
	private String position;
	private String dateId;
	private String city;
	private String weather;
	private String speed;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAveSpeed() {
		return aveSpeed;
	}

	public void setAveSpeed(String aveSpeed) {
		this.aveSpeed = aveSpeed;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(String maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public String getMinSpeed() {
		return minSpeed;
	}

	public void setMinSpeed(String minSpeed) {
		this.minSpeed = minSpeed;
	}

	public String getHeartSate() {
		return heartSate;
	}

	public void setHeartSate(String heartSate) {
		this.heartSate = heartSate;
	}

	public String getMaxHeartSate() {
		return maxHeartSate;
	}

	public void setMaxHeartSate(String maxHeartSate) {
		this.maxHeartSate = maxHeartSate;
	}

	public String getCalories() {
		return calories;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getAltitide() {
		return altitide;
	}

	public void setAltitide(String altitide) {
		this.altitide = altitide;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDateId() {
		return dateId;
	}

	public void setDateId(String dateId) {
		this.dateId = dateId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
