/*
 * Holds five image strings for one employee as plain get and set pairs, with no checks of any
 * kind, so each field reads null until its setter runs. Each getter returns exactly what its own
 * setter last stored, and the five slots are independent of one another; nothing here orders,
 * counts or validates them.
 */
package com.tortatix.app.employeeattendance.model;

/**
 * The five registered face photos of an employee, each as Base64 JPEG text.
 */
public class EmpImageApproveModel {
    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String image5;

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getImage5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }
}
