package app.webservice

import mf.z

import org.torvitia.lifeline.data.generated.v4.install.InstallPackage

import qf.f_2
import qf.u_2
import qf.y_2

interface InstallApi {
    /**
     * The full request URL comes from the url parameter, so this call has no fixed path.
     */
    @f_2
    suspend fun getInstallPackage(@y_2 url: String, @u_2 options: Map<String, String>): z<InstallPackage>
}
