/*
 * Static helpers: switchable logging under one tag, and checks of the device CPU ABI and of
 * whether the installed APK ships an arm64 IL2CPP library. It also covers little-endian int
 * decoding, recursive folder deletion, reading and appending UTF-8 text files, file copying, and
 * reading one element's text from an XML file under assets. The file, ABI and XML helpers catch
 * their exceptions and return a default (false, an empty string or null) instead of throwing.
 * Paths are joined by plain string concatenation.
 */
package com.nordevik.android.platform.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SDKUtils {
    /**
     * Tag for the three Log helpers; getTextFileContent also logs under it directly, without
     * checking isOpenLog.
     */
    public static final String logTag = "GCODE_TAG";

    public static void LogInfo(String msg){
        if(isOpenLog)
            Log.i(logTag,msg);
    }

    public static void LogError(String msg){
        if(isOpenLog)
            Log.e(logTag,msg);
    }

    public static void LogWarn(String msg){
        if(isOpenLog)
        Log.w(logTag,msg);
    }

    /**
     * Checked on every LogInfo, LogError and LogWarn call, so setting it to false at run time
     * silences all three.
     */
    public static Boolean isOpenLog = true;

    public static Boolean checkIsArm64(){
        String cpuName = "";
        Boolean isArm64 = false;
        try {
            Runtime runtime = Runtime.getRuntime();
            // Reads the first output line of getprop, the device's primary ABI. Any failure,
            // including empty output where readLine returns null, is logged and yields false.
            Process process = runtime.exec("getprop ro.product.cpu.abi");
           BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
           cpuName = bufferedReader.readLine();
            LogInfo("CPU架构：" +cpuName);
            if (cpuName.contains("arm64-v8a")){
                isArm64 = true;
            }
        } catch (Exception e) {
            LogInfo("CPU架构获取失败：" + e.toString());
        }
        return isArm64;
    }

    public static  Boolean IsBuildArm64(ApplicationInfo info){
        // Opens the APK at info.sourceDir as a zip and returns true only if the arm64-v8a
        // libil2cpp.so entry exists. An unreadable APK or a missing entry gives false, and
        // try-with-resources closes the zip on every path.
        try (ZipFile appZip = new ZipFile(info.sourceDir)) {
            if (appZip.getEntry("lib/arm64-v8a/libil2cpp.so") == null){

            } else {
                LogInfo("build arm64");
                return true;
            }
        } catch (Exception e) {
            LogInfo("获取是否是64位构建失败：" + e.toString());
        }
        return false;
    }

    /*
    byte数组转换int
     */
    public static int bytesToInt(byte[] bytes, int start) {
        // Reads four bytes from start as a little-endian int: {1, 2, 0, 0} gives 0x0201 = 513.
        // Masking with 0xff stops negative bytes from sign-extending. start + 3 must lie within
        // the array.
        int int1 = bytes[start] & 0xff;
      int int2 = (bytes[start + 1] & 0xff) << 8;
      int int3 = (bytes[start + 2] & 0xff) << 16;
      int int4 = (bytes[start + 3] & 0xff) << 24;
      return int1 | int2 | int3 | int4;
    }

    public static void DeleteFolder(String folderPath) {
        try {
            // The folder is emptied first because File.delete removes only empty directories. If
            // the path is a plain file, DelAllFile returns at once and delete then removes the
            // file itself.
            DelAllFile(folderPath); //删除完里面所有内容
            java.io.File myFilePath = new java.io.File(folderPath);
            myFilePath.delete(); //删除空文件夹
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean DelAllFile(String path) {
        // Becomes true only when at least one subdirectory was found. Deleting plain files leaves
        // it unchanged, and a missing path or a non-directory returns false.
        boolean flag = false;
        File file = new File(path);
//判断文件不存在
        if (!file.exists()) {
            return flag;
        }
//判断不是文件夹，返回false
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the path already ends with one; the recursive calls
            // below always append "/".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
//下面这个判断是否是文件夹
            if (temp.isDirectory()) {
                // The subfolder is emptied here, and DeleteFolder then empties it again (finding
                // nothing) before deleting it.
                DelAllFile(path+"/"+ tempList[i] );//先删除文件夹里面的文件
                DeleteFolder(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Shared file-name constants; the first two are hidden names because they start with a dot.
     */
    public static final String huFlagFileName = ".gflag";
    public static final String dllCRCSaveFileName = ".gcrc";
    public static final String dllCRCFileName = "acdllcrc.txt";

    /**
     * 读取文件内容
     * @param file 文件目录
     * @return String
     */
    public static String getTextFileContent(File file) {
        // Joins lines with no separator, so "a\nb" reads back as "ab". A directory or a missing
        // file gives the empty string. A read error returns whatever was read before it.
        String result = "";
        if (!file.isDirectory()) {
            try {
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                while (true) {
                    if (!((line = buffreader.readLine()) != null)) break;
                    result += line;
                }
                instream.close();
            } catch (java.io.FileNotFoundException e) {
                Log.i(SDKUtils.logTag, SDKUtils.dllCRCSaveFileName + "文件不存在");
            } catch (IOException e) {
                Log.i(SDKUtils.logTag, "读取 " + SDKUtils.dllCRCSaveFileName + " 文件出现异常 " + e.getMessage());
            }
        }
        return result;
    }

    public static String getTextFileContent(String filePath) {
        String result = "";
        File file = new File(filePath);
        // Checking existence first means a missing path returns "" without the not-found log line.
        if (file.exists()) {
            result = SDKUtils.getTextFileContent(file);
        }
        return result;
    }

    public static void writeTextFile(String file_content, String file_dir, String file_name) {
        // Appends the content plus CRLF to file_dir + file_name, creating the directory and file
        // when absent.
        SDKUtils.makeFilePath(file_dir, file_name);
        // Plain concatenation, so file_dir must end with a separator: "/data/x/" + "a.txt".
        String strFilePath = file_dir + file_name;
        String strContent = file_content + "\r\n";
        try {
            File file = new File(strFilePath);
            // Covers nested directories that makeRootDirectory's single mkdir could not create,
            // which also made makeFilePath's createNewFile fail.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode rwd writes content to the device synchronously. Seeking to the file length
            // makes each call add a line instead of overwriting. getBytes uses the platform
            // default charset.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
            SDKUtils.LogError("写入" + file_name + "文件错误");
        }
    }

    protected static File makeFilePath(String filePath, String fileName) {
        // Creates one directory level and an empty file if absent. A creation failure is printed
        // and the File object is still returned.
        SDKUtils.makeRootDirectory(filePath);
        File file = null;
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private static void makeRootDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // mkdir, not mkdirs, so nothing is created when a parent directory is also
                // missing.
                file.mkdir();
            }
        } catch (Exception e) {
            SDKUtils.LogError(e.toString());
        }
    }

    public static boolean CopyFileFromTo(String from,String to){
        // Copies in 1 KB chunks and overwrites any existing target. Any exception, such as a
        // missing source or an unwritable target, returns false, and both streams are closed
        // either way.
        try (InputStream is = new FileInputStream(from); OutputStream os = new FileOutputStream(to)) {
            byte bt[] = new byte[1024];
            int c;
            while ((c = is.read(bt)) > 0) {
                os.write(bt, 0, c);
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 读取解析assets中的xml，得到节点 xmlKey 的内容
     */
    public static String readXmlConfig(Context context,String xmlFileName,String xmlKey) {
        // Scans the whole document and keeps the text of the last element named xmlKey, so
        // <a><k>1</k><k>2</k></a> gives "2". It returns null if nothing matches. A parse error
        // ends the scan and returns whatever was found before it.
        String xmlValue = null;
        //创建AssetManager
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(xmlFileName); //得到输入流
            XmlPullParser parser=Xml.newPullParser();  //创建文件解析器
            parser.setInput(is,"UTF-8");//指定解析的文件和编码格式
            int eventCode = parser.getEventType(); //获得事件类型
            while(eventCode!=XmlPullParser.END_DOCUMENT){
                switch(eventCode){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if(parser.getName().equals(xmlKey)){
                            //得到key=xmlKey对应的节点的内容
                            xmlValue=parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // After nextText the parser sits on that element's END_TAG, so next() moves on to
                // what follows it.
                eventCode=parser.next();//进入下一个元素并触发相应事件
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is!=null){
                try {
                    is.close(); //关闭输入流
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return xmlValue;
    }

}
