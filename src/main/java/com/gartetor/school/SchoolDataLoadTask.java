/*
 * Loads school, area and city data on a background thread and writes it into the local tables. The
 * arguments are query type, query value and version. In full-sync mode the whole list is
 * downloaded and the tables are rebuilt; otherwise a query URL is fetched and its add, update and
 * delete changes are applied. The parsed lists stay in fields that the managers read through
 * getSchools and getAreas, and after the run the result goes to the callback once.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.AppFlags;
import com.gartetor.ServerConfig;
import com.gartetor.document.ChangeInfo;
import com.gartetor.document.ChangeType;
import com.gartetor.document.NamedInfo;
import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.dao.CityDao;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.CityInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.task.ActivityCallback;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.SchoolDataParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SchoolDataLoadTask extends AsyncTaskBase<String, Void, Void> {

    private static final String TAG = "ax";

    private Context context;
    private ActivityCallback listener;
    private List<NamedInfo> result;
    /**
     * Filled by each run; null until doInBackground starts, then the lists the parser produced.
     */
    private ArrayList<SchoolInfo> schools;
    private ArrayList<AreaInfo> areas;
    private SchoolDao schoolDao;
    private AreaDao areaDao;
    private CityDao cityDao;
    private ArrayList<ChangeInfo> updates = null;

    public SchoolDataLoadTask(Context context) {
        this.context = context;
        this.schoolDao = SchoolDao.getInstance(context);
        this.areaDao = AreaDao.getInstance(context);
        this.cityDao = CityDao.getInstance(context);
    }

    @Override
    protected Void doInBackground(String... args) {
        // Exactly three arguments are read; passing fewer throws an index error.
        String type = args[0];
        String value = args[1];
        String version = args[2];
        if (AppFlags.fullSchoolSync) {
            result = loadFromCache();
        } else {
            result = fetchFromServer(type, value, version);
        }
        return null;
    }

    protected List<NamedInfo> fetchFromServer(String type, String value, String version) {
        // 用于接收服务器返回的数据
        schools = new ArrayList<SchoolInfo>();
        areas = new ArrayList<AreaInfo>();
        updates = new ArrayList<ChangeInfo>();
        ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
        VersionHolder holder = new VersionHolder(this);
        String url = "";
        try {
            // The value is URL-encoded before it goes into the URL; if encoding fails, it stays
            // unencoded.
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An unknown type leaves the URL empty, and that empty string is still passed to the
        // parser.
        if ("provinces".equals(type)) {
            url = String.format(ServerConfig.provincesUrl, value);
        } else if ("provinceId".equals(type)) {
            url = String.format(ServerConfig.provinceSchoolsUrl, value);
        } else if ("searchWord".equals(type)) {
            url = String.format(ServerConfig.searchSchoolsUrl, value);
        }

        String resonseString = SchoolDataParser.parse(url, areas, schools, updates, cities, holder, type);
        // When the parser returns this marker, nothing is written, the stored version is kept and
        // null is returned.
        if ("数据为变化".equals(resonseString)) {
            return null;
        }
        // Only province-list and province-school queries change the tables; a searchWord query
        // only parses and then stores the version.
        if ("provinces".equals(type) || "provinceId".equals(type)) {
            // This stored version is overwritten below by the parsed one, or by an empty string
            // when none was parsed.
            LoginPrefs.setVersion(context, version);
            // 如果是查询地区，请使用下面的更新规则，查询学校不用
            // 地区
            if (areas.size() > 0) {
                Iterator<AreaInfo> it = areas.iterator();
                while (it.hasNext()) {
                    AreaInfo area = it.next();
                    if (area.isValid()) {
                        // Only valid entries whose action is update or add are saved, both through
                        // saveOrUpdate; other actions are ignored here.
                        if (area.getAction().equals("update")) {
                            this.areaDao.saveOrUpdate(area);
                        } else if (area.getAction().equals("add")) {
                            this.areaDao.saveOrUpdate(area);
                        }
                    }
                }
            }
            // 学校
            if (schools.size() > 0) {
                Iterator<SchoolInfo> it = schools.iterator();
                while (it.hasNext()) {
                    SchoolInfo school = it.next();
                    if (school.isValid()) {
                        if (school.getAction().equals("update")) {
                            this.schoolDao.saveOrUpdate(school);
                        } else if (school.getAction().equals("add")) {
                            this.schoolDao.saveOrUpdate(school);
                        }
                    }
                }
            }
            //省份
            if (cities.size() > 0) {
                Iterator<CityInfo> it = cities.iterator();
                while (it.hasNext()) {
                    CityInfo city = it.next();
                    if (city.isValid()) {
                        if (city.getAction().equals("update")) {
                            this.cityDao.saveOrUpdate(city);
                        } else if (city.getAction().equals("add")) {
                            this.cityDao.saveOrUpdate(city);
                        }
                    }
                }
            }
            // Deletions arrive as change records. An area delete first reads its key, then removes
            // the schools under that key, then the area; a province delete does the same with city
            // keys; a school delete removes one row.
            if (!updates.isEmpty()) {
                Iterator<ChangeInfo> it = updates.iterator();
                while (it.hasNext()) {
                    ChangeInfo info = it.next();
                    if (info.getType() == ChangeType.Area && info.getAction().equals("delete")) {
                        int id = info.getTargetId();
                        int provinceId = areaDao.getAreaKey(id);
                        schoolDao.deleteByAreaKey(provinceId);
                        areaDao.delete(id);
                    } else if (info.getType() == ChangeType.Province && info.getAction().equals("delete")) {
                        int provinceid = info.getTargetId();
                        int cityId = cityDao.getCityKey(provinceid);
                        schoolDao.deleteByCityKey(cityId);
                        cityDao.delete(provinceid);
                    } else if (info.getType() == ChangeType.School && info.getAction().equals("delete")) {
                        int schoolId = info.getTargetId();
                        schoolDao.delete(schoolId);
                    }
                }
            }
        }
        // A null version from the holder is stored as an empty string.
        String version1 = holder.version == null ? "" : holder.version;
        LoginPrefs.setVersion(context, version1);
        return filterValid(null);
    }

    /**
     * Downloads the full school list and rebuilds the tables from it; when the download yields no
     * areas and no schools, the old tables and stored version are kept.
     */
    private List<NamedInfo> loadFromCache() {
        schools = new ArrayList<SchoolInfo>();
        areas = new ArrayList<AreaInfo>();
        ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
        SchoolDataParser.parse(ServerConfig.allSchoolsUrl, areas, schools, cities);
        if (areas.size() > 0 || schools.size()> 0) {
            // 清除老数据，重新构建
            this.schoolDao.clear();
            this.areaDao.clear();
            this.cityDao.clear();
            // Schools are inserted before cities and areas, and invalid entries of each kind are
            // skipped.
            saveSchools(schools);
            if (cities.size() > 0) {
                Iterator<CityInfo> it = cities.iterator();
                while (it.hasNext()) {
                    CityInfo city = it.next();
                    if (city.isValid()) {
                        this.cityDao.insert(city);
                    }
                }
            }
            if (areas.size() > 0) {
                Iterator<AreaInfo> it = areas.iterator();
                while (it.hasNext()) {
                    AreaInfo area = it.next();
                    if (area.isValid()) {
                        this.areaDao.insert(area);
                    }
                }
            }
        }
        // The version is fetched and stored only when the download produced areas or schools.
        if (areas.size() > 0 || schools.size() > 0) {
            String version = SchoolDataParser.parseVersion(ServerConfig.schoolVersionUrl);
            LoginPrefs.setVersion(context, version);
        }
        return filterValid(null);
    }

    /**
     * Removes invalid entries in place; stepping i back after a removal keeps the next element
     * from being skipped. A null list is returned as null.
     */
    private List<NamedInfo> filterValid(List<NamedInfo> items) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                NamedInfo info = items.get(i);
                if (!info.isValid()) {
                    items.remove(i);
                    --i;
                }
            }
        }
        return items;
    }

    /**
     * The returned flag is the result of the last school saved, and it is true for an empty list.
     */
    private boolean saveSchools(List<SchoolInfo> schools) {
        boolean success = true;
        for (SchoolInfo school : schools) {
            success = saveSchool(school);
        }
        return success;
    }

    private boolean saveSchool(SchoolInfo school) {
        // Invalid schools are not inserted and count as false.
        return school.isValid() ? schoolDao.insert(school) : false;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostExecute(this.result);
        }
        // Both references are dropped after the single callback, so the finished task no longer
        // holds the context or the callback.
        context = null;
        listener = null;
    }

    public void setCallback(ActivityCallback listener) {
        this.listener = listener;
    }

    public List<SchoolInfo> getSchools() {
        return schools;
    }

    public List<AreaInfo> getAreas() {
        return areas;
    }
}
