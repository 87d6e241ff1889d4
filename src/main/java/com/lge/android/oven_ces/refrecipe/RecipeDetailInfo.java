/*
 * Holds one recipe's detail fields as strings plus an int favorite value, and lets the object
 * travel between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * sequence. The Parcel constructor, reached through CREATOR, reads them back in exactly that
 * sequence.
 */
package com.lge.android.oven_ces.refrecipe;

import android.os.Parcel;
import android.os.Parcelable;

public class RecipeDetailInfo implements Parcelable{
    String recipeName; // 메뉴명
    String course; // 코스명
    String courseCode; // 코스코드
    String cuisine; // 지역명
    String cuisineCode; // 지역코드
    String totalTime; // 총조리시간
    String prepTime; // 재료준비시간
    String cookTime; // 굽기시간
    String serves; // 인원
    String desc; // 설명
    String foodB;
    String major;
    String minor;
    String foodP;
    /**
     * Zero after the no-argument constructor until setFavorite is called.
     */
    int favorite;

    /**
     * Leaves every string field null. writeString accepts null and readString gives it back as
     * null, so an unset field survives parceling.
     */
    public RecipeDetailInfo() {}

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getCuisineCode() {
        return cuisineCode;
    }

    public void setCuisineCode(String cuisineCode) {
        this.cuisineCode = cuisineCode;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getPrepTime() {
        return prepTime;
    }

    public void setPrepTime(String prepTime) {
        this.prepTime = prepTime;
    }

    public String getCookTime() {
        return cookTime;
    }

    public void setCookTime(String cookTime) {
        this.cookTime = cookTime;
    }

    public String getServes() {
        return serves;
    }

    public void setServes(String serves) {
        this.serves = serves;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFoodB() {
        return foodB;
    }

    public void setFoodB(String foodB) {
        this.foodB = foodB;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() { return minor;}

    public void setMinor(String minor) {this.minor = minor;}

    public String getFoodP() {
        return foodP;
    }

    public void setFoodP(String foodP) {
        this.foodP = foodP;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recipeName);
        dest.writeString(course);
        dest.writeString(courseCode);
        dest.writeString(cuisine);
        dest.writeString(cuisineCode);
        dest.writeString(totalTime);
        dest.writeString(prepTime);
        dest.writeString(cookTime);
        dest.writeString(serves);
        dest.writeString(desc);
        dest.writeString(foodB);
        dest.writeString(major);
        dest.writeString(minor);
        dest.writeString(foodP);
        dest.writeInt(favorite);
    }

    /**
     * Android looks up this static field to rebuild the object on the receiving side. newArray
     * lets it allocate arrays of this type.
     */
    public static final Parcelable.Creator<?> CREATOR = new Parcelable.Creator() {
        public RecipeDetailInfo createFromParcel(Parcel in) {
            return new RecipeDetailInfo(in);
        }

        public RecipeDetailInfo[] newArray(int size) {
            return new RecipeDetailInfo[size];
        }
    };

    /**
     * Delegates to readFromParcel instead of reading fields itself, so the read order is kept in
     * one place.
     */
    public RecipeDetailInfo(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        this.recipeName = in.readString();
        this.course = in.readString();
        this.courseCode = in.readString();
        this.cuisine = in.readString();
        this.cuisineCode = in.readString();
        this.totalTime = in.readString();
        this.prepTime = in.readString();
        this.cookTime = in.readString();
        this.serves = in.readString();
        this.desc = in.readString();
        this.foodB = in.readString();
        this.major = in.readString();
        this.minor = in.readString();
        this.foodP = in.readString();
        // Read last because writeToParcel writes favorite last. Reading it earlier would take the
        // int from where a string was written.
        this.favorite = in.readInt();
    }
}
