/*
 * Stores and queries printer device records and their capability rows through a shared
 * DeviceDBHelper, opening the database at the start of each public method and closing it in a
 * finally block, so no connection stays open between calls. ConnectionNotOpenedException and
 * SQLiteException are caught and printed, which turns a database failure into the method's default
 * result: false, null, or a plain return for addDeviceCapabilitiesIfNotExist. The IPv4 lookup, the
 * IPv4 delete and the single-field update methods reject a null value with NullPointerException
 * before the database is opened. The capability methods check for an existing capabilities row and
 * then either insert a new DeviceCapabilities or update the existing row.
 */
package com.cymelia.xeroxmobilelink.dataset.devicemanager;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.cymelia.xeroxmobilelink.dataset.devicemanager.exception.ConnectionNotOpenedException;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.exception.DeviceNotFoundException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Caches no device data; every read and write goes through deviceDatasetHelper, and the context is
 * used only to build exception messages.
 */
public class DeviceManager {

    /**
     * Used to resolve the R.string messages placed in DeviceNotFoundException and
     * UnsupportedOperationException.
     */
    private Context context;
    /**
     * Set once in the constructor; each method opens it before use and closes it in finally.
     */
    private DeviceDBHelper deviceDatasetHelper;

    /**
     * Constructor
     * @param context
     */
    public DeviceManager(Context context) {
        // The check runs before DeviceDBHelper.getInstnace, so the helper is never requested with
        // a null context.
        if(context != null) {
            this.context = context;
        }
        else {
            throw new NullPointerException("Unable to instantiate AccountManger, null context passed");
        }

        deviceDatasetHelper = DeviceDBHelper.getInstnace(context);
    }

    /**
     * Returns whatever insertDeviceData reports, or false when a caught database exception
     * interrupts the insert.
     */
    public boolean createDevice (Device device) {
        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            result = deviceDatasetHelper.insertDeviceData(device);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * Returns null both when the helper finds nothing and when a caught exception occurs, so
     * callers cannot tell the two apart.
     */
    public Device getDevice (long id) {
        deviceDatasetHelper.openDatabase();
        Device device = null;
        try {
            device = deviceDatasetHelper.getDeviceData(id);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return device;
    }
    /**
     * Function to check whether device details is available for the given IPv4 address
     * @param  ipv4Address
     * @return true/false
     */
    public boolean isDeviceAvailableForIPv4(String ipv4Address) {
        // The open, query and close steps match createDevice; on a caught failure the answer is
        // false, the same as "not stored".
        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            result = deviceDatasetHelper.isDeviceDataAvailableForIPv4Address(ipv4Address);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * Function to check whether device details is available for the given config URL
     * @param  configUrl
     * @return true/false
     */
    public boolean isDeviceAvailableForConfigURL(String configUrl) {
        // Same open, query and close steps as the IPv4 check, but the match is on the config URL;
        // no null check is made on configUrl here.
        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            result = deviceDatasetHelper.isDeviceDataAvailableForConfigURL(configUrl);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * Funtion to get Device instance for given IPv4 address
     * @param ipv4Address
     * @return the first matching device, or null
     */
    public Device getDeviceForIPv4(String ipv4Address) {
        // Validation runs before openDatabase, so an early throw leaves nothing to close.
        if(ipv4Address == null) {
            throw new NullPointerException("Input parameter ipv4Address is null");
        }

        deviceDatasetHelper.openDatabase();
        Device device = null;
        List<Device> devices = null;
        try {
            devices = deviceDatasetHelper.getDeviceDataForIPv4Address(ipv4Address);
            if((devices != null) && (devices.size() > 0)) {
                device = devices.get(0);
            }
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return device;
    }

    /**
     * May return null on a caught failure rather than an empty list, so callers should check for
     * null before iterating.
     */
    public List<Device> getCompleteDeviceList() {
        deviceDatasetHelper.openDatabase();
        List<Device> deviceList = null;
        try {
            deviceList = deviceDatasetHelper.getAllDeviceData();
        }  catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return deviceList;
    }

    public boolean deleteDevice (long id) throws DeviceNotFoundException {
        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            // The boolean comes straight from the helper; any DeviceNotFoundException it raises is
            // not caught here and reaches the caller after the database is closed.
            result = deviceDatasetHelper.deleteDeviceData(id);
        }  catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /***
     * Function to delete given device for IPv4 address
     * @param ipv4Address
     * @return true of false
     * @throws DeviceNotFoundException
     */
    public boolean deleteDeviceForIPv4Address(String ipv4Address) throws DeviceNotFoundException {
        if(ipv4Address == null) {
            throw new NullPointerException("Input parameter ipv4Address is null");
        }
        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            // All rows stored under this address are fetched first, so duplicate entries for one
            // IPv4 address are all removed.
            List<Device> devices = deviceDatasetHelper.getDeviceDataForIPv4Address(ipv4Address);
            if((devices != null) && (devices.size() > 0)) {
                result = true;
                // The &= operator does not short-circuit, so every matching row is still deleted
                // after one failure; with three rows where the second delete returns false, result
                // goes true, false, false.
                for(Device eachDevice : devices) {
                    // result stays true only if every matching deletion succeeds.
                    result &= deviceDatasetHelper.deleteDeviceData(eachDevice.id);
                }
            }
            else {
                // This exception is not among the caught types, so it leaves the method, but the
                // finally block still closes the database first.
                throw new DeviceNotFoundException(context.getResources().getString(R.string.device_not_found_for_ipv4, ipv4Address));
            }
        }  catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
            // Reset so that a failure partway through the loop reports false even if earlier
            // deletions succeeded.
            result = false;
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * Each single-field update below follows one pattern: reject a null value, open, delegate to
     * the matching helper update, close, and return the helper's result or false on a caught
     * exception.
     */
    public boolean updateDeviceIpv4Address (long id, String ipv4Address) throws DeviceNotFoundException {
        if(ipv4Address == null) {
            throw new NullPointerException("Input parameter ipv4Address is null");
        }

        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            result = deviceDatasetHelper.updateDeviceIPv4Address(id,ipv4Address);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * The helper method called here is updateDeviceNickname, with a lowercase n, unlike this
     * method's name.
     */
    public boolean updateDeviceNickName (long id, String nickName) throws DeviceNotFoundException {
        if(nickName == null) {
            throw new NullPointerException("Input parameter nickName is null");
        }

        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            result = deviceDatasetHelper.updateDeviceNickname(id,nickName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    public boolean updateDeviceIpv6Address (long id, String ipv6Address) throws DeviceNotFoundException {
        if(ipv6Address == null) {
            throw new NullPointerException("Input parameter ipv6Address is null");
        }

        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            result = deviceDatasetHelper.updateDeviceIPv6Address(id,ipv6Address);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * The Date is handed to the helper unchanged; how it is stored is decided there.
     */
    public boolean updateDeviceLastUsedDate (long id, Date lastUsedDate) throws DeviceNotFoundException {
        if(lastUsedDate == null) {
            throw new NullPointerException("Input parameter lastUsedDate is null");
        }

        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            result = deviceDatasetHelper.updateDeviceLastUsedDate(id,lastUsedDate);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * Delegates to updateDeviceModelname on the helper.
     */
    public boolean updateDeviceModelName (long id, String modelName) throws DeviceNotFoundException {
        if(modelName == null) {
            throw new NullPointerException("Input parameter modelName is null");
        }

        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            result = deviceDatasetHelper.updateDeviceModelname(id,modelName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * Delegates to updateDeviceMFPName on the helper.
     */
    public boolean updateDeviceMfpName (long id, String mfpName) throws DeviceNotFoundException {
        if(mfpName == null) {
            throw new NullPointerException("Input parameter mfpName is null");
        }

        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            result = deviceDatasetHelper.updateDeviceMFPName(id,mfpName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * The status string is passed to updateDeviceStatus without any check of its content.
     */
    public boolean updateDevicePrinterStatus(long id, String status) throws DeviceNotFoundException {
        if(status == null) {
            throw new NullPointerException("Input parameter status is null");
        }

        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            result = deviceDatasetHelper.updateDeviceStatus(id,status);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * Only null is rejected; the URL format is not validated before it is stored.
     */
    public boolean updateDeviceConfigUrl(long id, String configUrl) throws DeviceNotFoundException {
        if(configUrl == null) {
            throw new NullPointerException("Input parameter configUrl is null");
        }

        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            result = deviceDatasetHelper.updateDeviceConfigURL(id,configUrl);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * Only null is rejected; an empty location string is passed through to the helper.
     */
    public boolean updateDeviceLocation(long id, String location) throws DeviceNotFoundException {
        if(location == null) {
            throw new NullPointerException("Input parameter location is null");
        }

        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            result = deviceDatasetHelper.updateDeviceLocation(id,location);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * Works as an upsert for the additional capabilities map: it inserts a new capabilities row
     * when none exists and updates it otherwise; additionalCap itself is not null-checked.
     */
    public boolean updateDevicePrinterCapabilities(long id, HashMap<Object, Object> additionalCap)  throws DeviceNotFoundException {
        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            // The device must exist before any capabilities row is written; otherwise
            // DeviceNotFoundException leaves the method after the database is closed.
            if(deviceDatasetHelper.isDeviceDataAvailable(id) == false) {
                throw new DeviceNotFoundException(context.getResources().getString(R.string.device_not_found, id));
            }

            if(deviceDatasetHelper.isDeviceCapabilitiesAvailable(id) == false) {
                DeviceCapabilities deviceCap = new DeviceCapabilities();
                deviceCap.id = id;
                deviceCap.setAdditionalCapability(additionalCap);
                deviceDatasetHelper.insertDeviceCapabilities(deviceCap);
                // Set to true once insertDeviceCapabilities returns without a caught exception;
                // that call's own return value, if any, is not consulted.
                result =  true;
            }
            else {
                // When a row already exists, only the additional capability data is replaced,
                // through the helper's update, and its boolean becomes the result.
                result = deviceDatasetHelper.updateAdditionalDeviceCapability(id,additionalCap);
            }
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * Returns nothing, so a caught database failure is visible to the caller only as printed
     * output.
     */
    public void addDeviceCapabilitiesIfNotExist (long id, DeviceCapabilities deviceCapabilities) throws DeviceNotFoundException {
        deviceDatasetHelper.openDatabase();
        try {
            if(deviceDatasetHelper.isDeviceDataAvailable(id) == false) {
                throw new DeviceNotFoundException(context.getResources().getString(R.string.device_not_found, id));
            }

            // UnsupportedOperationException is not one of the caught types, so it reaches the
            // caller, with the database closed by finally.
            if(deviceDatasetHelper.isDeviceCapabilitiesAvailable(id) == true) {
                throw new UnsupportedOperationException(context.getResources().getString(R.string.device_cap_already_exists,id));
            }

            // The id argument is used for the two checks and is copied into the
            // deviceCapabilities object before it is inserted.
            deviceCapabilities.id = id;
            // The caller's object is changed in place: its id field is overwritten with the id
            // argument.
            deviceDatasetHelper.insertDeviceCapabilities(deviceCapabilities);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
    }

    /**
     * Unlike updateDevicePrinterCapabilities, this does not check isDeviceDataAvailable, so a
     * capabilities row can be inserted for any id.
     */
    public boolean updateDeviceCapabilityFax(long id, boolean isFaxAvailable) throws DeviceNotFoundException {
        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            if(deviceDatasetHelper.isDeviceCapabilitiesAvailable(id) == false) {
                DeviceCapabilities deviceCap = new DeviceCapabilities();
                deviceCap.id = id;
                // Only the fax flag is set on the new object; its other fields keep whatever a new
                // DeviceCapabilities starts with.
                deviceCap.setFax(isFaxAvailable);
                deviceDatasetHelper.insertDeviceCapabilities(deviceCap);
                result = true;
            }
            else {
                // When a row exists, only its fax column is changed through the helper, and that
                // call's boolean is returned.
                result =  deviceDatasetHelper.updateDeviceCapabilityFax(id,isFaxAvailable);
            }
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * Same insert-or-update flow as updateDeviceCapabilityFax, applied to the print flag.
     */
    public boolean updateDeviceCapabilityPrint(long id, boolean isPrintAvailable) throws DeviceNotFoundException {
        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            if(deviceDatasetHelper.isDeviceCapabilitiesAvailable(id) == false) {
                DeviceCapabilities deviceCap = new DeviceCapabilities();
                deviceCap.id = id;
                deviceCap.setPrint(isPrintAvailable);
                deviceDatasetHelper.insertDeviceCapabilities(deviceCap);
                result = true;
            }
            else {
                result = deviceDatasetHelper.updateDeviceCapabilityPrint(id,isPrintAvailable);
            }
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * Same insert-or-update flow as updateDeviceCapabilityFax, applied to the scan flag.
     */
    public boolean updateDeviceCapabilityScan(long id, boolean isScanAvailable) throws DeviceNotFoundException {
        deviceDatasetHelper.openDatabase();
        boolean result = false;
        try {
            if(deviceDatasetHelper.isDeviceCapabilitiesAvailable(id) == false) {
                DeviceCapabilities deviceCap = new DeviceCapabilities();
                deviceCap.id = id;
                deviceCap.setScan(isScanAvailable);
                deviceDatasetHelper.insertDeviceCapabilities(deviceCap);
                result = true;
            }
            else {
                result = deviceDatasetHelper.updateDeviceCapabilityScan(id,isScanAvailable);
            }
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        return result;
    }

    /**
     * deviceName is passed to the helper without a null check; how names are matched is decided by
     * getDeviceDataForName.
     */
    public List<Device> getDeviceListForName (String deviceName) {
        deviceDatasetHelper.openDatabase();
        List<Device> deviceList = null;
        try {
            deviceList = deviceDatasetHelper.getDeviceDataForName(deviceName);
        }  catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            deviceDatasetHelper.closeDatabase();
        }
        // Null on a caught failure, otherwise the helper's list as returned.
        return deviceList;
    }
}
