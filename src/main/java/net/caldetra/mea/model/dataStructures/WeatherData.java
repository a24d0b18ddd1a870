/*
 * Holds one weather entry for display. Temperatures arrive through the three setters and are
 * converted, per the Utils helper names, from Kelvin to Celsius or Fahrenheit according to the
 * temperature-format preference read once in the constructor; the other fields are set directly.
 */
package net.caldetra.mea.model.dataStructures;

import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Utils;

public class WeatherData {

    public String mDay;
    public String mIcon;
    public String mDate;
    public String mTime;
    public long mTimeStamp;
    public double mTemp;
    public double minTemp;
    public double maxTemp;
    public int mPrecipitation;
    public String weatherDesc;
    /**
     * Fixed at construction, so a later preference change does not affect existing instances.
     */
    public boolean isMetric;

    public WeatherData() {
        isMetric = GlobalPreferences.getInstance().getTempFormat().equals("C");
    }

    /**
     * Assigning mTemp directly would skip the conversion; the min and max setters follow the same
     * rule.
     */
    public void setTemp(double temp) {
        if (isMetric) {
            mTemp = Utils.calKelvinToCelsius(temp);
        } else
            mTemp = Utils.calKelvinToFahrenheit(temp);
    }

    public void setMinTemp(double temp){
        if(isMetric){
            minTemp = Utils.calKelvinToCelsius(temp);
        }else{
            minTemp = Utils.calKelvinToFahrenheit(temp);
        }
    }

    public void setMaxTemp(double temp){
        if(isMetric){
            maxTemp = Utils.calKelvinToCelsius(temp);
        }else{
            maxTemp = Utils.calKelvinToFahrenheit(temp);
        }
    }
}
