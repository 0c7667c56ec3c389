package cn.dralavo.org.apache.http.entity.mime.content;

/**
 * What a body part says about its content; httpmime's parts supply it.
 */
public interface ContentDescriptor {
}
